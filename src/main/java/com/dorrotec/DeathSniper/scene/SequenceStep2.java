/*
 * Second chain step: fixes first at full alpha, then fades second to 1.0 over 0.8 and registers
 * SequenceStep3 as its completion action.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.anim.ViewAnimator;

final class SequenceStep2 implements Action {
	final SequenceStart start;

	SequenceStep2(SequenceStart start) {
		this.start = start;
	}

	@Override
	public final void run() {
		start.first.setAlpha(1.0F);
		ViewAnimator.fadeTo(start.second, 1.0F, 0.8F).setOnComplete(new SequenceStep3(this));
	}
}
