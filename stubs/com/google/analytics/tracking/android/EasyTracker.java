// Stand-in for the analytics tracker (not served by a registry): it notes the events it is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;

public final class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	/** Each event as "category/action/label". */
	public static final ArrayList<String> events = new ArrayList<>();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return instance;
	}

	public static EasyTracker getTracker() {
		return instance;
	}

	public void setContext(Context context) {
	}

	/**
	 * Only records it; the real tracker sends it to Google Analytics.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
		events.add(category + "/" + action + "/" + label);
	}
}
