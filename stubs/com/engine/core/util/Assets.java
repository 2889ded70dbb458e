// Stand-in for the engine: opens an asset of the app (the mode is the engine's file kind).
package com.engine.core.util;

import com.engine.core.GameActivity;

import java.io.IOException;

public final class Assets {
	private Assets() {
	}

	public static StreamSource open(String name, byte mode) {
		try {
			return new StreamSource(GameActivity.instance.getAssets().open(name));
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
