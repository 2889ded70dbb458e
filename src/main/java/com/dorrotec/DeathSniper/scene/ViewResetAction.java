package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.game.engine.view.AnimatedView;
import com.game.engine.anim.ScaleAnimator;

final class ViewResetAction implements Action {
	final AnimatedView view;

	ViewResetAction(AnimatedView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view != null && view.owner != null) {
			ScaleAnimator.scaleTo(view, 1.0F, 1.0F);
		}
	}
}
