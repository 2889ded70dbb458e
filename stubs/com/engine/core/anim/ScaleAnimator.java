// Stand-in for the engine: scales a view about its pivot over a tenth of a second.
package com.engine.core.anim;

import com.engine.core.view.AnimatedView;

public final class ScaleAnimator extends Animator {
	private final float fromX, fromY, toX, toY;

	private ScaleAnimator(AnimatedView view, float scaleX, float scaleY) {
		super(view, 0.1f);
		fromX = view.scaleX;
		fromY = view.scaleY;
		toX = scaleX;
		toY = scaleY;
	}

	@Override
	void apply(float t) {
		view.scaleX = fromX + (toX - fromX) * t;
		view.scaleY = fromY + (toY - fromY) * t;
	}

	public static Animator scaleTo(AnimatedView view, float scaleX, float scaleY) {
		return new ScaleAnimator(view, scaleX, scaleY);
	}
}
