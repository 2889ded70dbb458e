// Stand-in for the engine's animation data. The art is missing, so every action of every
// animation is a placeholder of one size with a fixed frame count; the hit box is the upper third
// of the frame and the attack box all of it, both around its centre.
package com.engine.core.sprite;

public final class Animation {
	public static final int WIDTH = 80, HEIGHT = 90, FRAMES = 12;
	public final String name;

	public Animation(String name) {
		this.name = name;
	}

	public Frame getFrame(int action, boolean flip) {
		return new Frame(0, 0, WIDTH, HEIGHT);
	}

	public int getFrameCount(int action) {
		return FRAMES;
	}

	public Frame getHitBox(int action, int frame) {
		return new Frame(-WIDTH / 2, -HEIGHT / 2, WIDTH / 2, -HEIGHT / 2 + HEIGHT / 3);
	}

	public Frame getAttackBox(int action, int frame) {
		return new Frame(-WIDTH / 2, -HEIGHT / 2, WIDTH / 2, HEIGHT / 2);
	}
}
