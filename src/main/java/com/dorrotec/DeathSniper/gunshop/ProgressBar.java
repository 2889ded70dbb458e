/*
 * Shows progress by sliding the "progress" child in from the left. reset parks it one full width
 * to the left, and each step moves it right until it rests at x 0 after total steps. The view's
 * own content is released, so only that child is drawn.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.engine.core.view.AnimatedView;

public final class ProgressBar extends AnimatedView {
	
	public ProgressBar(AnimatedView parent) {
		super(parent);
	}
	
	private AnimatedView progressBar = null;
	private int step = 0;
	private int total = 0;
	
	@Override
	public final void onCreate() {
		progressBar = this.findChild("progress");
		if (content != null) {
			content.release();
			content = null;
		}
	}

	public final void reset(int total) {
		this.total = total;
		step = 0;
		progressBar.setPosition(-progressBar.width, progressBar.y);
	}

	@Override
	public final void draw(SpriteBatch spriteBatch, float offsetX, float offsetY) {
		progressBar.draw(spriteBatch, progressBar.x + offsetX, progressBar.y + offsetY);
	}

	public final void step() {
		step++;
		if (step > total) {
			step = total;
		}
		float percentage = 1.0f * step / total;
		// With width 200 and total 4, one step gives (0.25 - 1) * 200 = -150. Steps past total are
		// capped, so x stays at 0.
		progressBar.setPosition((percentage - 1) * progressBar.width, progressBar.y);
	}

}
