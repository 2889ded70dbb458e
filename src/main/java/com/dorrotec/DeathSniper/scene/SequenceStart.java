/*
 * Begins a chained reveal: fading first in leads to SequenceStep2, which fades second and leads to
 * SequenceStep3, which fades third and leads to SequenceEnd. Each later step reaches the views
 * back through this object, so it holds all eight views for the whole chain.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.view.AnimatedView;
import com.engine.core.anim.ViewAnimator;

final class SequenceStart implements Action {
	final SceneController owner;
	final AnimatedView first;
	final AnimatedView second;
	final AnimatedView third;
	final AnimatedView fourth;
	final AnimatedView fifth;
	final AnimatedView sixth;
	final AnimatedView seventh;
	final AnimatedView eighth;

	SequenceStart(SceneController owner, AnimatedView first,
	              AnimatedView second, AnimatedView third,
	              AnimatedView fourth, AnimatedView fifth,
	              AnimatedView sixth, AnimatedView seventh,
	              AnimatedView eighth) {
		this.owner = owner;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
		this.seventh = seventh;
		this.eighth = eighth;
	}

	@Override
	public final void run() {
		// The next step is only registered as this fade's completion action, so the steps run one
		// after another, never in parallel.
		ViewAnimator.fadeTo(first, 1.0F, 0.8F).setOnComplete(new SequenceStep2(this));
	}
}
