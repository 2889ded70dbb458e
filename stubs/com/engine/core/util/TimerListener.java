// Stand-in for the engine: receives the ids of due timers.
package com.engine.core.util;

public interface TimerListener {
	void onTimer(short id);
}
