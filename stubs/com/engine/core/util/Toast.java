// Stand-in for the engine: shows a message as an Android toast.
package com.engine.core.util;

import com.engine.core.GameActivity;

public final class Toast {
	private Toast() {
	}

	public static void show(String text, boolean longTime) {
		android.widget.Toast.makeText(GameActivity.instance, text,
				longTime ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
	}
}
