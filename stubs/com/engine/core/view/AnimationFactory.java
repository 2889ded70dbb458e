// Stand-in for the engine: makes the holder of a named animation, starting at an action.
package com.engine.core.view;

import com.engine.core.sprite.Animation;

public final class AnimationFactory {
	private AnimationFactory() {
	}

	public static AnimatedViewHolder create(String name, int action) {
		return new AnimatedViewHolder(new Animation(name), (short) action);
	}

	/** A number drawn in a bitmap font, such as "{i:blacknumber:2:2}0": the text after the font. */
	public static TextLabel fromSpec(String spec) {
		return new TextLabel(spec.substring(spec.indexOf('}') + 1));
	}
}
