// Stand-in for the engine's animators: each moves one view property to a target over a time in
// seconds, stepped by the frame loop, and runs its completion action at the end. One whose view
// is disposed is dropped.
package com.engine.core.anim;

import com.engine.core.view.AnimatedView;

import java.util.ArrayList;

import engine.action.Action;

public abstract class Animator {
	private static final ArrayList<Animator> running = new ArrayList<>();
	final AnimatedView view;
	private final float duration;
	private float elapsed;
	private Action onComplete;

	Animator(AnimatedView view, float duration) {
		this.view = view;
		this.duration = duration;
		running.add(this);
	}

	/** Sets the view at progress t, from 0 to 1. */
	abstract void apply(float t);

	public final Animator setOnComplete(Action action) {
		onComplete = action;
		return this;
	}

	public final Animator onComplete(Action action) {
		return setOnComplete(action);
	}

	public final Animator setCallback(Action action) {
		return setOnComplete(action);
	}

	/** Advances every running animator by dt seconds. */
	public static void stepAll(float dt) {
		for (Animator animator : new ArrayList<>(running)) {
			if (animator.view.isDisposed()) {
				running.remove(animator);
				continue;
			}
			animator.elapsed += dt;
			float t = animator.duration <= 0 ? 1 : Math.min(1, animator.elapsed / animator.duration);
			animator.apply(t);
			if (t >= 1) {
				running.remove(animator);
				if (animator.onComplete != null) {
					animator.onComplete.run();
				}
			}
		}
	}

	public static void cancelAll() {
		running.clear();
	}
}
