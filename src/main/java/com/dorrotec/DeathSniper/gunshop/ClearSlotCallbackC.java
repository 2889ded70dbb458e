/*
 * Listener for the unload animation refresh starts when a part other than 0 is deselected; when
 * that animation ends it clears unloadItem.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.AnimationListener;

final class ClearSlotCallbackC
  implements AnimationListener
{
  final UpgradeScreen owner;

  ClearSlotCallbackC(UpgradeScreen screen)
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
