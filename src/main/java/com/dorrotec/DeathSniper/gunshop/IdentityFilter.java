/*
 * An image filter that returns each input image as it is, without copying or changing it.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.image.ImageData;
import com.engine.core.image.ImageFilter;

final class IdentityFilter implements ImageFilter {
	final GameMap scene;
	IdentityFilter(GameMap scene_) {
		this.scene = scene_;
	}
	@Override
	public final ImageData apply(ImageData inputBitmap) {
		return inputBitmap;
	}
}
