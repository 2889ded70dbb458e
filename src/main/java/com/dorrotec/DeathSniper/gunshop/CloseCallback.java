package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.Callback;

final class CloseCallback implements Callback {
	final GameMap owner;

	CloseCallback(final GameMap paramGameMap) {
		this.owner = paramGameMap;
	}

	@Override
	public final boolean onFinished() {
		// The air strike effect may be null, so it is stopped only when present.
		if (this.owner.airStrikeEffect != null) {
			this.owner.airStrikeEffect.stop();
		}
		this.owner.playPushSound();
		this.owner.exit();
		return true;
	}
}
