// Stand-in for the engine's timers, fired by the frame loop on the main looper's clock. Mode 1
// fires once, mode 2 repeats; a paused timer keeps the time it had left. A timer whose listener
// is a disposed view is dropped.
package com.engine.core.util;

import android.os.SystemClock;

import com.engine.core.view.AnimatedView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class Timers {
	private static final class Timer {
		TimerListener listener;
		long delay, due, left = -1;
		byte mode;
	}

	private static final LinkedHashMap<Integer, Timer> timers = new LinkedHashMap<>();
	private static int nextId = 0;

	private Timers() {
	}

	public static int start(TimerListener listener, int delay, byte mode) {
		Timer timer = new Timer();
		timer.listener = listener;
		timer.delay = delay;
		timer.due = SystemClock.uptimeMillis() + delay;
		timer.mode = mode;
		// Ids stay within a short, as the listeners receive them.
		nextId = nextId % Short.MAX_VALUE + 1;
		timers.put(nextId, timer);
		return nextId;
	}

	public static void cancel(int id) {
		timers.remove(id);
	}

	public static void cancelAll() {
		timers.clear();
	}

	public static void pause(int id) {
		Timer timer = timers.get(id);
		if (timer != null && timer.left < 0) {
			timer.left = Math.max(0, timer.due - SystemClock.uptimeMillis());
		}
	}

	public static void resume(int id) {
		Timer timer = timers.get(id);
		if (timer != null && timer.left >= 0) {
			timer.due = SystemClock.uptimeMillis() + timer.left;
			timer.left = -1;
		}
	}

	/** Fires the timers that are due. */
	public static void tick() {
		long now = SystemClock.uptimeMillis();
		for (Integer id : new ArrayList<>(timers.keySet())) {
			Timer timer = timers.get(id);
			if (timer != null && timer.listener instanceof AnimatedView
					&& ((AnimatedView) timer.listener).isDisposed()) {
				timers.remove(id);
				continue;
			}
			if (timer == null || timer.left >= 0 || now < timer.due) {
				continue;
			}
			if (timer.mode == 2) {
				timer.due += timer.delay;
			} else {
				timers.remove(id);
			}
			timer.listener.onTimer((short) (int) id);
		}
	}
}
