// Stand-in for the engine's loop: about 30 frames a second on the main looper. Each frame steps
// the animators, fires due timers and draws every open scene. The renderer draws nothing, so no
// sprite batch is made: every draw is handed null.
package com.engine.core;

import android.os.Handler;
import android.os.Looper;

import com.engine.core.anim.Animator;
import com.engine.core.scene.SceneManager;
import com.engine.core.util.Timers;
import com.engine.core.view.AnimatedView;

public final class Engine {
	public static final int FRAME_MILLIS = 33;
	public static Engine instance;
	/** The last event the game sent to the platform layer. */
	public static byte lastEvent;
	public final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			Animator.stepAll(FRAME_MILLIS / 1000f);
			Timers.tick();
			for (AnimatedView scene : SceneManager.getScenes()) {
				scene.draw(null, scene.x, scene.y);
			}
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	static void start() {
		if (instance != null) {
			stop();
		}
		Animator.cancelAll();
		Timers.cancelAll();
		instance = new Engine();
		instance.handler.postDelayed(instance.frame, FRAME_MILLIS);
	}

	static void stop() {
		instance.handler.removeCallbacks(instance.frame);
	}

	public static void notifyEvent(byte event) {
		lastEvent = event;
	}
}
