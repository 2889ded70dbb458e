// Stand-in for the engine: holds the filter that the map's images pass through.
package com.engine.core.map;

import com.engine.core.image.ImageFilter;

public final class MapLoader {
	public static ImageFilter current = null;

	private MapLoader() {
	}

	public static void setListener(ImageFilter filter) {
		current = filter;
	}
}
