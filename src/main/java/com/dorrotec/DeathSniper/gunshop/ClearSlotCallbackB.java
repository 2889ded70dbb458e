package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.ActionCallback;

/**
 * Clears unloadItem when the assembly swap's unload animation reaches id 2.
 */
final class ClearSlotCallbackB
  implements ActionCallback
{
  final UpgradeScreen owner;

  ClearSlotCallbackB(UpgradeScreen screen)
  {
    this.owner = screen;
  }

  @Override
  public final boolean onAction()
  {
    this.owner.unloadItem = null;
    return true;
  }
}
