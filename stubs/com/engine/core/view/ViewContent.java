// Stand-in for the engine: what a view shows (an animation or a text). Drawing only advances it.
package com.engine.core.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class ViewContent {
	AnimatedView owner;
	private float alpha = 1.0f;

	public void draw(SpriteBatch batch, float x, float y) {
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void dispose() {
		owner = null;
	}

	/** A fresh content showing the same, for a copied view. */
	public abstract ViewContent copy();

	public final void release() {
		dispose();
	}
}
