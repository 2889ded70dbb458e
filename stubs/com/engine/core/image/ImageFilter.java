// Stand-in for the engine: turns a loaded image into the one drawn.
package com.engine.core.image;

public interface ImageFilter {
	ImageData apply(ImageData image);
}
