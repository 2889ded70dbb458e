/*
 * A view placed over the gun preview by UpgradeScreen, recording the part index it belongs to
 * (slotIndex) and the upgrade row it shows (level).
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.AnimatedView;

final class AttachmentItem extends AnimatedView
{
    public int slotIndex;
    public int level;
    final UpgradeScreen owner;

    public AttachmentItem(UpgradeScreen screen, AnimatedView base, int slotIndex, int level)
    {
        super(base);
        this.slotIndex = 0;
        this.level = 0;
        owner = screen;
        this.slotIndex = slotIndex;
        this.level = level;
    }
}
