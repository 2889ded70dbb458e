// Stand-in for the engine: fades a view to an alpha.
package com.engine.core.anim;

import com.engine.core.view.AnimatedView;

public final class ViewAnimator extends Animator {
	private final float from, to;

	private ViewAnimator(AnimatedView view, float alpha, float duration) {
		super(view, duration);
		from = view.getAlpha();
		to = alpha;
	}

	@Override
	void apply(float t) {
		view.setAlpha(from + (to - from) * t);
	}

	public static Animator fadeTo(AnimatedView view, float alpha, float duration) {
		return new ViewAnimator(view, alpha, duration);
	}
}
