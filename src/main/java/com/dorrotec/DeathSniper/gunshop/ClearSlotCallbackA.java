package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.ActionCallback;

/**
 * Clears unloadItem when the unload animation reaches callback id 2.
 */
final class ClearSlotCallbackA
  implements ActionCallback
{
  final UpgradeScreen owner;

  ClearSlotCallbackA(UpgradeScreen screen)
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
