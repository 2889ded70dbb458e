/*
 * Listener for the unload animation that refresh starts on a rebuild; when that animation ends it
 * clears the screen's unloadItem, so draw stops painting it.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.AnimationListener;

final class ClearSlotCallbackA
  implements AnimationListener
{
  final UpgradeScreen owner;

  ClearSlotCallbackA(UpgradeScreen screen)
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
