// Stand-in for the engine's music player: no audio device, so it only keeps the track and
// whether it would be playing.
package com.engine.core.util;

public final class MusicManager {
	public static String track = null;
	public static boolean playing = false;

	private MusicManager() {
	}

	public static void play() {
		playing = SoundManager.musicOn && track != null;
	}

	public static void resume() {
		play();
	}
}
