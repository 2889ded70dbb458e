/*
 * Starts a four-step bounce on one view: up a tenth of its height, down a tenth, up a twentieth,
 * down a twentieth, each over 0.3. For height 200 that is -20, +20, -10, +10, ending where it
 * began.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.view.AnimatedView;
import com.engine.core.anim.MoveAnimator;

final class SlideStart implements Action {
	final SceneController presenter;
	final AnimatedView view;

	SlideStart(SceneController presenter, AnimatedView view) {
		this.presenter = presenter;
		this.view = view;
	}

	@Override
	public final void run() {
		float v2 = view.height / 10;

		MoveAnimator.moveTo(view, view.x, view.y - v2, 0.3F).setOnComplete(new SlideStep2(this));
	}
}
