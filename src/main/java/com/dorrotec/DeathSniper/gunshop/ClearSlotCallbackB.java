/*
 * Listener for the unload animation refresh starts when a tapped row replaces another equipped
 * row; when that animation ends it clears unloadItem.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.AnimationListener;

final class ClearSlotCallbackB
  implements AnimationListener
{
  final UpgradeScreen owner;

  ClearSlotCallbackB(UpgradeScreen screen)
  {
    this.owner = screen;
  }

  @Override
  public final boolean onAnimationEnd()
  {
    this.owner.unloadItem = null;
    return true;
  }
}
