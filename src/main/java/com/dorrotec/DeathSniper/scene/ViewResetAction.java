/*
 * Scales the held view back to 1.0 on both axes, skipping the call when the view or its content is
 * null.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.view.AnimatedView;
import com.engine.core.anim.ScaleAnimator;

final class ViewResetAction implements Action {
	final AnimatedView view;

	ViewResetAction(AnimatedView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view != null && view.content != null) {
			ScaleAnimator.scaleTo(view, 1.0F, 1.0F);
		}
	}
}
