/*
 * Background thread that loads the ad config using the intent's ref extra, applies its
 * isTestDevice flag to the service, then has the service schedule the next notification.
 * Scheduling runs even when the flag is missing.
 */
package com.hh.service;

import android.content.Intent;

import com.androidads.AdsHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigLoadThread extends Thread {
	final MyService service;
	private final Intent intent;

	ConfigLoadThread(MyService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public final void run() {
		JSONObject config = AdsHelper.loadConfig(service, intent.getStringExtra("ref"));
		try {
			service.setTestDevice(config.getBoolean("isTestDevice"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		service.scheduleNotification();
	}
}
