// Stand-in for the engine's director: named triggers the game sends, noted until cleared.
package com.engine.core;

import java.util.ArrayList;
import java.util.Arrays;

public final class Director {
	public static final ArrayList<String> triggered = new ArrayList<>();

	private Director() {
	}

	public static void trigger(String[] names) {
		triggered.addAll(Arrays.asList(names));
	}

	public static void clear() {
		triggered.clear();
	}
}
