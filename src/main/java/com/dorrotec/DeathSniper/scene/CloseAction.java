/*
 * Runnable action that records a reward as saved, refreshes the reward box for the held view
 * through SceneController, then logs a line built from the shared format string and default tag.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.Strings;
import com.engine.core.view.AnimatedView;
import com.engine.core.util.Log2;
import com.engine.core.util.Tags;
import com.dorrotec.DeathSniper.gunshop.GameData;

final class CloseAction implements Action {
	final SceneController presenter;
	final AnimatedView view;

	CloseAction(SceneController presenter, AnimatedView view) {
		this.presenter = presenter;
		this.view = view;
	}

	@Override
	public final void run() {
		GameData.saveReward(true);
		SceneController.updateRewardBox(view);
		Log2.print(String.format(Strings.logFormat, Tags.defaultTag));
	}
}
