/*
 * Routes broadcasts by action to MyService: boot completion starts the push service, the STOP
 * action stops it, and a connectivity change with network available requests a keep-alive. The
 * SUPER action carries a push in two phases: a super_prepare extra is parsed and prepared, then
 * rebroadcast as super_show through an alarm, and super_show displays the stored push. A SUPER
 * intent with neither extra is treated as a clicked push and its title is tracked.
 */
package com.hh.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.androidads.AdsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("booting...");
		if (intent != null) {
			System.out.println("start " + intent.getAction());
			if (intent.getAction().equals(
					"android.intent.action.BOOT_COMPLETED")) {
				MyService.startPushService(context);
			} else if (intent.getAction().equals("com.hh.service.STOP")) {
				MyService.stopPushService(context);
			} else if (intent.getAction().equals(
					"android.net.conn.CONNECTIVITY_CHANGE")) {
				if (ServiceHelper.isNetworkAvailable(context)) {
					MyService.keepAlive(context);
				}
			} else if (intent.getAction().equals("com.hh.service.SUPER")) {
				if (intent.hasExtra("super_prepare")) {
					try {
						AdsHelper.init(context);

						JSONObject prepare = new JSONObject(intent
								.getStringExtra("super_prepare"));
						if (AdsHelper.preparePush(prepare)) {
							// time2show is in seconds: now plus up to 1000 random seconds,
							// truncated to int; e.g. now 1,000,000 plus 0.5 * 1000 gives
							// 1,000,500, which is multiplied back to milliseconds for the alarm.
							int time2show = (int) (System.currentTimeMillis()
									/ 1000 + Math.random() * 1000);
							String log = "super prepare: after "
									+ time2show
									+ " seconds would call super show";
							// The show intent is limited to this package; request code 0 with
							// FLAG_UPDATE_CURRENT means a later prepare replaces the extras and
							// alarm of the pending one.
							Intent show = new Intent("com.hh.service.SUPER")
									.setPackage(context.getPackageName())
									.putExtra("super_show", prepare.toString());
							AlarmManager am = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);
							am.set(AlarmManager.RTC, time2show * 1000L,
									PendingIntent.getBroadcast(context, 0,
											show,
											PendingIntent.FLAG_UPDATE_CURRENT));
						}
					} catch (Exception e) {
						// Any failure, including malformed JSON, is printed and the prepared push
						// is dropped.
						e.printStackTrace();
					}
				} else if (intent.hasExtra("super_show")) {
					MyService.showPushFromJson(context,
							intent.getStringExtra("super_show"),
							"com.hh.service.SUPER");
				} else {
					// normal click
					JSONObject push = AdsHelper.parseClickedPush(context, intent);
					try {
						MyService.trackServiceEvent("push_click",
								push.getString("title"), context);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
