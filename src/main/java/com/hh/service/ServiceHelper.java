/*
 * Static helpers with no instances. isNetworkAvailable asks the ConnectivityManager for the active
 * network, and getReportData puts the package name, MyService.isStopped and that network check
 * into one JSON object.
 */
package com.hh.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class ServiceHelper {
	private ServiceHelper() {
	}

	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// What the service reports when it ends
	static JSONObject getReportData(Context context) {
		JSONObject data = new JSONObject();
		try {
			data.put("package", context.getPackageName());
			data.put("asked", MyService.isStopped(context));
			data.put("network", isNetworkAvailable(context));
		} catch (JSONException e) {
			// A failed put is printed, and the object is returned with the keys added before it.
			e.printStackTrace();
		}
		return data;
	}
}
