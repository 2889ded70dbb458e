// Stand-in for the ad library's start: it takes the ad settings (SharedPreferences "ads").
package com.androidads;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdsInitializer {
	public static SharedPreferences settings = null;

	private AdsInitializer() {
	}

	public static void init(Context context) {
		AdsHelper.init(context);
		settings = AdsHelper.prefs(context);
	}
}
