/*
 * Runs when the reload animation ends: it loads the magazine from stock, passes that count to
 * GameData.setStockBullet, refreshes the HUD, hides the role sprite, shows the crosshair and
 * clears the shooting state.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.AnimationListener;

final class LevelLoadTask implements AnimationListener {
	final GameMap scene;
	LevelLoadTask(GameMap scene_) {
		this.scene = scene_;
	}
	@Override
	public final boolean onAnimationEnd() {
		int mags = GameData.bullets[GameData.gunIndex];
		int magSize = GameData.bulletCapacity[GameData.gunIndex];
		// Loads up to capacity: 7 in stock with capacity 10 loads 7, while 25 in stock loads 10.
		if (mags >= magSize) {
			this.scene.ammo = magSize;
		} else {
			this.scene.ammo = mags;
		}
		GameData.setStockBullet(GameData.gunIndex,
				this.scene.ammo);
		this.scene.refreshHud(false, 0);
		this.scene.roleSprite.setVisible(false);
		this.scene.crosshair.setVisible(true);
		GameMap.clearShooting(this.scene);
		return true;
	}
}
