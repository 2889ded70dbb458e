// Stand-in for the engine: moves a view to a point.
package com.engine.core.anim;

import com.engine.core.view.AnimatedView;

public final class MoveAnimator extends Animator {
	private final float fromX, fromY, toX, toY;

	private MoveAnimator(AnimatedView view, float x, float y, float duration) {
		super(view, duration);
		fromX = view.x;
		fromY = view.y;
		toX = x;
		toY = y;
	}

	@Override
	void apply(float t) {
		view.setPosition(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
	}

	public static Animator moveTo(AnimatedView view, float x, float y, float duration) {
		return new MoveAnimator(view, x, y, duration);
	}

	public static Animator animate(AnimatedView view, float x, float y, float duration) {
		return moveTo(view, x, y, duration);
	}

	public static Animator start(AnimatedView view, float x, float y, float duration) {
		return moveTo(view, x, y, duration);
	}
}
