// Stand-in for the engine's device facts: scene units per screen pixel (the engine view is the
// scene's size here, so 1) and the build's feature flags (ads and analytics, none here).
package com.engine.core;

public final class Device {
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;

	private Device() {
	}

	public static boolean hasFeature(int flag) {
		return false;
	}
}
