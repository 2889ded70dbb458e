/*
 * A task that builds a new GameApp view from the running activity and adds it to the activity's
 * root layout.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.dorrotec.DeathSniper.GameApp;
import com.engine.core.GameActivity;

final class ViewAttachTask implements Runnable {
	final GameMap scene;
	ViewAttachTask(GameMap scene_) {
		this.scene = scene_;
	}
	@Override
	public final void run() {
		GameActivity.rootLayout.addView(new GameApp(GameActivity.instance));
	}
}
