/*
 * Third chain step: fixes second at full alpha, then fades third to 1.0 over 0.8 and registers
 * SequenceEnd as its completion action.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.anim.ViewAnimator;

final class SequenceStep3 implements Action {
	final SequenceStep2 step2;

	SequenceStep3(SequenceStep2 step2) {
		this.step2 = step2;
	}

	@Override
	public final void run() {
		step2.start.second.setAlpha(1.0F);
		ViewAnimator.fadeTo(step2.start.third, 1.0F, 0.8F).setOnComplete(new SequenceEnd(this));
	}
}
