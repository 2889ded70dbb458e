package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.tween.MoveAnimator;
import com.engine.core.view.Callback;

final class FadeInCallback implements Callback {
	final GameMap owner;

	FadeInCallback(final GameMap paramGameMap) {
		this.owner = paramGameMap;
	}

	@Override
	public final boolean onFinished() {
		// Runs once the preceding animation ends and sends the buff effect to the buff label's
		// position.
		MoveAnimator.moveTo(this.owner.buffEffect, this.owner.buffLabel.x, this.owner.buffLabel.y, 1.0F);
		return true;
	}
}
