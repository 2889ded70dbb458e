// Stand-in for the ad library's push part. Its state lives in SharedPreferences ("ads"): the
// pushes it holds (id -> push JSON with appid, title, content), the apps they advertise, the
// planned notification times and the device's config. A push that an intent carries is the JSON
// in its "push" extra; a shown push is a real Android notification made from that JSON.
package com.androidads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class AdsHelper {
	public static final int defaultStyle = 0;
	private static Context context;

	private AdsHelper() {
	}

	public static void init(Context context) {
		AdsHelper.context = context.getApplicationContext();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ads", 0);
	}

	private static JSONObject read(String key) {
		try {
			return new JSONObject(prefs(context).getString(key, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static void write(String key, JSONObject value) {
		prefs(context).edit().putString(key, value.toString()).commit();
	}

	/** Keeps a push that arrived to be shown later; false when it has no title to show. */
	public static boolean preparePush(JSONObject push) throws JSONException {
		if (!push.has("title")) {
			return false;
		}
		JSONObject pushes = read("pushes");
		pushes.put(push.optString("id", String.valueOf(pushes.length())), push);
		write("pushes", pushes);
		return true;
	}

	public static JSONObject parseClickedPush(Context context, Intent intent) {
		try {
			return new JSONObject(intent.hasExtra("push") ? intent.getStringExtra("push") : "{}");
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** The device's config, as the ad server last set it. */
	public static JSONObject loadConfig(Context context, String ref) {
		init(context);
		try {
			return new JSONObject().put("isTestDevice", prefs(context).getBoolean("isTestDevice", false))
					.put("ref", ref);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The planned notification times, in seconds, soonest first. */
	public static int[] getNotifyTimes() {
		String saved = prefs(context).getString("notifyTimes", "");
		if (saved.isEmpty()) {
			return new int[0];
		}
		String[] parts = saved.split(",");
		int[] times = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			times[i] = Integer.parseInt(parts[i]);
		}
		return times;
	}

	/** Saves the times; with used, the first one was just used and is dropped. */
	public static void saveNotifyTimes(int[] times, boolean used) {
		StringBuilder saved = new StringBuilder();
		for (int i = used ? 1 : 0; i < times.length; i++) {
			saved.append(saved.length() == 0 ? "" : ",").append(times[i]);
		}
		prefs(context).edit().putString("notifyTimes", saved.toString()).commit();
	}

	public static JSONObject getApps() {
		return read("apps");
	}

	/** The held pushes of the given apps; taken ones are no longer held. */
	public static JSONObject getPushes(Context context, String[] appIds, boolean take) throws JSONException {
		init(context);
		JSONObject pushes = read("pushes"), found = new JSONObject();
		for (Iterator<String> ids = pushes.keys(); ids.hasNext();) {
			String id = ids.next();
			for (String appId : appIds) {
				if (pushes.getJSONObject(id).optString("appid").equals(appId)) {
					found.put(id, pushes.getJSONObject(id));
				}
			}
		}
		if (take) {
			for (Iterator<String> ids = found.keys(); ids.hasNext();) {
				pushes.remove(ids.next());
			}
			write("pushes", pushes);
		}
		return found;
	}

	/**
	 * Posts the push as a notification under tag; a click sends action with the push, to MyService
	 * when toService, else as a broadcast.
	 */
	public static void showNotification(String tag, Context context, JSONObject push, int style, String action,
			boolean toService) {
		Intent click = new Intent(action).setPackage(context.getPackageName()).putExtra("push", push.toString());
		int id = push.toString().hashCode();
		PendingIntent pending = toService
				? PendingIntent.getService(context, id, click, PendingIntent.FLAG_IMMUTABLE)
				: PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(tag, tag, NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, tag)
				.setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle(push.optString("title"))
				.setContentText(push.optString("content"))
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		manager.notify(tag, id, notification);
	}
}
