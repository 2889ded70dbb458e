package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.game.engine.Strings;
import com.game.engine.view.AnimatedView;
import com.game.engine.util.Log2;
import com.game.engine.util.Tags;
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
		GameData.reset();
		SceneController.instance.updateRewardLabel(view);
		Log2.print(String.format(Strings.logFormat, Tags.defaultTag));
	}
}
