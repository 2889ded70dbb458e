package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.ActionCallback;

/**
 * Clears unloadItem when a removed part's unload animation reaches id 2.
 */
final class ClearSlotCallbackC
  implements ActionCallback
{
  final UpgradeScreen owner;

  ClearSlotCallbackC(UpgradeScreen screen)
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
