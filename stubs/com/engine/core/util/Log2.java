// Stand-in for the engine's helpers: logging, reading a text asset, a point-in-rectangle test.
package com.engine.core.util;

import android.util.Log;

import com.engine.core.GameActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Log2 {
	private Log2() {
	}

	public static void print(String message) {
		Log.i(Tags.defaultTag, message);
	}

	public static String readText(String asset) {
		try (InputStream in = GameActivity.instance.getAssets().open(asset)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(asset, e);
		}
	}

	public static boolean overlaps(float x, float y, float left, float top, float right, float bottom) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}
}
