/*
 * When its animation ends, starts moving the map's buff effect to the buff label's x and y with a
 * third argument of 1.0, and returns true.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.anim.MoveAnimator;
import com.engine.core.view.AnimationListener;

final class FadeInCallback implements AnimationListener {
	final GameMap owner;

	FadeInCallback(final GameMap paramGameMap) {
		this.owner = paramGameMap;
	}

	@Override
	public final boolean onAnimationEnd() {
		MoveAnimator.moveTo(this.owner.buffEffect, this.owner.buffLabel.x, this.owner.buffLabel.y, 1.0F);
		return true;
	}
}
