// Stand-in for the engine's configuration: the scene size and the log format.
package com.engine.core;

public final class Strings {
	public static final int CONF_SCREEN_WIDTH = 800;
	public static final int CONF_SCREEN_HEIGHT = 480;
	public static final String logFormat = "reward closed (%s)";

	private Strings() {
	}
}
