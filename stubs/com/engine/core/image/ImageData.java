// Stand-in for the engine: an image's data (the renderer draws nothing, so it holds none).
package com.engine.core.image;

public final class ImageData {
}
