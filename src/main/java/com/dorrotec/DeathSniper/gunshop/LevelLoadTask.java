package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.AnimationListener;

final class LevelLoadTask implements AnimationListener {
	final GameMap scene;
	LevelLoadTask(GameMap scene_) {
		this.scene = scene_;
	}
	@Override
	public final boolean onAnimationEnd() {
		int mags = GameData.ammoStock[GameData.currentGun];
		int magSize = GameData.magSizes[GameData.currentGun];
		// Loads at most one magazine: with 25 in stock and a size of 30, ammo is 25; with 40 in
		// stock it is 30.
		if (mags >= magSize) {
			this.scene.ammo = magSize;
		} else {
			this.scene.ammo = mags;
		}
		GameData.loadMagazine(GameData.currentGun,
				this.scene.ammo);
		this.scene.refreshHud(false, 0);
		this.scene.roleSprite.setVisible(false);
		this.scene.crosshair.setVisible(true);
		GameMap.access$2500(this.scene);
		return true;
	}
}
