/*
 * Last slide step: moves the view down by a twentieth of its height over 0.3, ending the bounce
 * with no further action.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.anim.MoveAnimator;

final class SlideEnd implements Action {
	final SlideStep3 step3;

	SlideEnd(SlideStep3 step3) {
		this.step3 = step3;
	}

	@Override
	public final void run() {
		float v2 = step3.step2.start.view.height / 20;

		MoveAnimator.moveTo(step3.step2.start.view, step3.step2.start.view.x, v2 + step3.step2.start.view.y, 0.3F);
	}
}
