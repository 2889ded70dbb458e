// Stand-in for the engine: one frame's size and a box around its centre.
package com.engine.core.sprite;

public final class Frame {
	public final int left, top, right, bottom;

	public Frame(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}
}
