// Stand-in for the engine's sound: there is no audio device, so a sound effect only notes its
// name. Effects are paused with the game; music is MusicManager's.
package com.engine.core.util;

public final class SoundManager {
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	public static boolean paused = false;
	/** The name of the effect played last. */
	public static String lastSound = null;

	private SoundManager() {
	}

	public static void playSound(String name) {
		if (!paused) {
			lastSound = name;
		}
	}

	public static void playMusic(String name) {
		MusicManager.track = name;
		MusicManager.play();
	}

	public static void setSoundOn(boolean on) {
		soundOn = on;
	}

	public static void setMusicOn(boolean on) {
		musicOn = on;
		MusicManager.play();
	}

	public static void pause() {
		paused = true;
	}

	public static void resume() {
		paused = false;
	}
}
