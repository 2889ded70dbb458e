/*
 * Runs when the level's opening animation ends: it stops any pending wave banner, shows the
 * crosshair, starts the scene's 2-second hurt timer, spawns a wave and marks the map as running.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.util.Timers;
import com.engine.core.view.AnimationListener;

final class GameStartTask implements AnimationListener {
	final GameMap scene;
	GameStartTask(GameMap scene_) {
		this.scene = scene_;
	}
	@Override
	public final boolean onAnimationEnd() {
		this.scene.crosshair.setVisible(true);
		if (this.scene.waveShowEarly != null) {
			this.scene.waveShowEarly.cancel();
		}
		if (this.scene.waveShowLate != null) {
			this.scene.waveShowLate.cancel();
		}
		this.scene.waveShowEarly = GameMap.clearWaveShowLate(this.scene);
		this.scene.waveNumLabel.setVisible(false);
		this.scene.hurtTimer = Timers.start(this.scene, 2000,
				(byte) 2);
		this.scene.spawnWave();
		GameMap.running = true;
		return true;
	}
}
