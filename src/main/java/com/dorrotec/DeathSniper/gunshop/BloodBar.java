/*
 * Draws a horizontal fill bar from a single "blood" child. reset sets the maximum and empties the
 * bar, and addBlood clamps the value to 0..max and slides the child left in proportion. draw
 * paints only that child, since onCreate disposes the bar's own content.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.engine.core.view.AnimatedView;

public final class BloodBar extends AnimatedView {
	private AnimatedView bloodView = null;
	private int bloodValue = 0, maxBlood = 0;

	public BloodBar(AnimatedView parent) {
		super(parent);
	}
	@Override
	public final void onCreate() {
		this.bloodView = this.findChild("blood");
		if (this.content != null) {
			this.content.dispose();
			this.content = null;
		}
	}
	public final void reset(int maxBlood_) {
		this.maxBlood = maxBlood_;
		this.bloodValue = 0;
		this.bloodView.setLocation(0, this.bloodView.y);
	}
	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
		this.bloodView.draw(batch, this.bloodView.x + offsetX, this.bloodView.y
				+ offsetY);
	}
	/**
	 * Example: max 100 and value 40, adding 30 gives 70 and places the child at -0.7 of its width;
	 * adding 50 more clamps to 100.
	 */
	public final void addBlood(int blood) {
		this.bloodValue += blood;
		if (this.bloodValue > this.maxBlood) {
			this.bloodValue = this.maxBlood;
		} else {
			if (this.bloodValue < 0) {
				this.bloodValue = 0;
			}
		}
		// the bar is shifted left by the filled share of its width
		float scale = this.bloodValue * 1.0f / this.maxBlood;
		this.bloodView.setLocation(-scale * this.bloodView.width, this.bloodView.y);
	}
}
