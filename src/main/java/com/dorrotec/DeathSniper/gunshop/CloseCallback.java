/*
 * When its animation ends, stops the map's air-strike effect if one exists, then has GameMap clear
 * the enemy hits and the air-strike effect, and returns true.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.AnimationListener;

final class CloseCallback implements AnimationListener {
	final GameMap owner;

	CloseCallback(final GameMap paramGameMap) {
		this.owner = paramGameMap;
	}

	@Override
	public final boolean onAnimationEnd() {
		if (this.owner.airStrikeEffect != null) {
			this.owner.airStrikeEffect.stop();
		}
		GameMap.clearEnemyHits(this.owner);
		GameMap.clearAirStrikeEffect(this.owner);
		return true;
	}
}
