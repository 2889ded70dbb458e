// Stand-in for the ad library's reporter: there is no ad server, so a report is noted.
package com.androidads;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;

public final class AdsReporter {
	public static final ArrayList<JSONObject> reports = new ArrayList<>();

	private AdsReporter() {
	}

	public static void report(SharedPreferences settings, String url, boolean now, JSONObject data) {
		reports.add(data);
	}
}
