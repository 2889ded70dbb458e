/*
 * Background service that shows push notifications from AdsHelper on alarms and keeps itself
 * scheduled. Static helpers start or stop it, honour the user's refusal stored under the stop
 * preference, and send analytics events. On create it sets a one-shot KEEPALIVE alarm with an init
 * extra. Handling that alarm marks keep-alive as started, calls setTestDevice(false), which
 * installs a six-hour repeating KEEPALIVE alarm, and loads config on ConfigLoadThread, which
 * schedules a SHOW alarm. Each SHOW displays pending pushes and schedules the next one.
 */
package com.hh.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.androidads.AdsHelper;
import com.androidads.AdsInitializer;
import com.androidads.AdsReporter;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {
	/**
	 * Static, so it is lost with the process; only a KEEPALIVE carrying init sets it, and until
	 * then KEEPALIVE intents do nothing.
	 */
	public static boolean keepAliveStarted = false;
	/**
	 * Starts true so that the first setTestDevice(false) counts as a change and installs the
	 * six-hour alarm; while true, notifications are scheduled for now and shown even when late.
	 */
	public static boolean isTestDevice = true;

	/**
	 * Sends an ASK4PUSH analytics event with value 0, setting the context on the tracker instance
	 * before each send.
	 */
	static void trackAskEvent(Context context, String action, String label) {
		EasyTracker.getInstance().setContext(context);
		EasyTracker.getTracker().sendEvent("ASK4PUSH", action, label, 0L);
	}

	/**
	 * commit() writes synchronously, so the start or stop that follows already sees the new value;
	 * refusing stops only a running service, while accepting always asks to start it.
	 */
	public static void setRefused(Context context, boolean refused) {
		context.getSharedPreferences("stop", 0).edit()
				.putBoolean("stop", refused).commit();
		if (refused) {
			if(isServiceRunning(context)){
				stopPushService(context);
			}
		} else {
			startPushService(context);
		}
	}

	static void trackServiceEvent(String action, String label, Context context) {
		EasyTracker.getInstance().setContext(context);
		EasyTracker.getTracker().sendEvent("SERVICE", action, label, 0L);
	}

	/**
	 * True once the user has answered at all, even with accept, because it checks only that the
	 * key is present; isRefusedByUser reads its value instead.
	 */
	public static boolean isStopped(Context context) {
		return context.getSharedPreferences("stop", 0).contains("stop");
	}

	private void showPendingPush() {
		try {

			int[] times = AdsHelper.getNotifyTimes();
			if (times.length != 0) {
				// Notify times are in seconds; e.g. a first time of 1000 at now 1100 gives dt
				// -100.
				long dt = times[0] - System.currentTimeMillis() / 1000;
				// More than 60 seconds late counts as stale, so a real device skips showing but
				// still saves the times and reschedules.
				boolean requestNew = dt < -60;

				if (isTestDevice || !requestNew) {
					JSONObject apps = AdsHelper.getApps();
					Iterator<String> itr = apps.keys();
					// Copies the app ids in key order; the array length equals the key count, so
					// next() never runs past the end.
					String[] appIds = new String[apps.length()];
					for (int i = 0; i < appIds.length; i++) {
						appIds[i] = itr.next();
					}
					JSONObject pushes = AdsHelper.getPushes(this, appIds, true);

					itr = pushes.keys();
					while (itr.hasNext()) {
						String pushId = itr.next();
						// Every returned push is shown and tracked by its title; any exception
						// aborts the rest, including the save and the reschedule below.
						AdsHelper.showNotification("showhn", getApplicationContext(),
								pushes.getJSONObject(pushId),
								AdsHelper.defaultStyle,
								"com.hh.service.LAUNCH", true);
						trackServiceEvent("push_show", pushes
								.getJSONObject(pushId).getString("title"),
								getApplicationContext());
					}
				}

				// Saving and then rescheduling after each SHOW keeps the notification loop going.
				AdsHelper.saveNotifyTimes(times, true);

				scheduleNotification();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showAuthorizeDialog(Context context) {
		android.content.res.Resources res = context.getResources();
		String packageName = context.getPackageName();

		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, replacing any view set earlier; the layout and button ids are looked up by
		// name in the host package.
		AlertDialog d = new AlertDialog.Builder(context).create();
		d.show();
		trackAskEvent(context, "ask_push_show", "ASK");
		// Not cancelable, so the dialog closes only through its buttons.
		d.setCancelable(false);
		d.setContentView(res.getIdentifier("hauthorize", "layout", packageName));
		d.findViewById(res.getIdentifier("enable_accept_btn", "id", packageName)).setOnClickListener(new AcceptClickListener(context, d));
		d.findViewById(res.getIdentifier("enable_no_btn", "id", packageName)).setOnClickListener(new DeclineClickListener(context, d));
	}

	public static void showPushFromJson(Context context, String pushJson,
			String action) {
		AdsHelper.init(context);
		try {
			JSONObject push = new JSONObject(pushJson);
			// A push without an appid gets -1 before display.
			if (!push.has("appid")) {
				push.put("appid", -1);
			}
			// The final flag is true only for the LAUNCH action, so BootReceiver's SUPER pushes
			// pass false.
			AdsHelper.showNotification("showhn", context, push, AdsHelper.defaultStyle, action, action.equals("com.hh.service.LAUNCH"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void startPushService(Context context) {
		// A refused user blocks starting, and an already running service is not started again.
		if (isRefusedByUser(context)) {
			System.out
					.println(context.getPackageName()
							+ "'s booting is refused caused by user set refused explicitly");
		} else {
			if (!isServiceRunning(context)) {
				context.startService(new Intent(
						context.getApplicationContext(), MyService.class)
						.setAction("com.hh.service.START"));
			}
		}
	}

	public static void stopPushService(Context context) {
		if (isServiceRunning(context)) {
			System.out.println("stop service");
			// stopService returns false when nothing was stopped, which is only printed.
			if (!context.stopService(new Intent(
					context.getApplicationContext(), MyService.class)
					.setAction("com.hh.service.START"))) {
				System.out.println("Can't stop service");
			}
		}
	}

	public static void keepAlive(Context context) {
		// The keepalive extra makes onStartCommand set a 20-second follow-up alarm instead of
		// loading config right away.
		if (isRefusedByUser(context)) {
			System.out
					.println(context.getPackageName()
							+ "'s keep alive is refused caused by user set refused explicitly");
		} else {
			context.startService(new Intent("com.hh.service.KEEPALIVE").setPackage(
					context.getPackageName()).putExtra("keepalive", true));
		}
	}

	private static boolean isRefusedByUser(Context context) {
		return context.getSharedPreferences("stop", 0).getBoolean("stop", false);
	}

	/**
	 * Scans running services for this class in this package; the first match ends the loop.
	 */
	private static boolean isServiceRunning(Context context) {
		String className = MyService.class.getName();
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(className)
					&& service.service.getPackageName().equals(
							context.getPackageName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public final void scheduleNotification() {
		String log = "prepare4Notif now... isTestDevice " + isTestDevice;
		long time = 0L;
		// Alarm time in milliseconds: now on test devices, otherwise the first stored notify time
		// converted from seconds, or, if none is stored, the next 20:00 local time.
		if (isTestDevice) {
			time = System.currentTimeMillis();
		} else {
			int[] times = AdsHelper.getNotifyTimes();
			if (times.length > 0) {
				time = times[0] * 1000L;
				log = "notif time is " + time + " current " + System.currentTimeMillis();
			} else {
				Calendar c = new GregorianCalendar();
				c.set(Calendar.HOUR_OF_DAY, 20);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				// If 20:00 has passed, the alarm moves to the same hour tomorrow; e.g. at 21:30 it
				// falls on the next day at 20:00.
				if (System.currentTimeMillis() > c.getTimeInMillis()) {
					c.add(Calendar.DAY_OF_WEEK, 1);
				}
				time = c.getTimeInMillis();
			}
		}
		// Adds 0 to 60 random seconds; e.g. 20:00 may become 20:00:45.
		long time2show = (long) (time + Math.random() * 60 * 1000);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the pending SHOW alarm
		// rather than adding another.
		am.set(AlarmManager.RTC, time2show, PendingIntent
				.getService(
						this,
						0,
						new Intent("com.hh.service.SHOW").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));

		long later = (time2show - System.currentTimeMillis()) / 1000;
		log = later + " seconds after would call com.hh.service.SHOW";
	}

	public final void setTestDevice(boolean isTestDevice) {
		// The alarm is reinstalled only when the flag changes; setting the same value twice does
		// nothing.
		if (MyService.isTestDevice != isTestDevice) {
			// The KEEPALIVE PendingIntent below equals onCreate's, because request code, action
			// and package match and extras are ignored. This repeating alarm therefore replaces
			// that one-shot, and its extras become ref 6HOURS without init.
			MyService.isTestDevice = isTestDevice;
			// this means activate a new alarm in six hours
			((AlarmManager) getSystemService(Context.ALARM_SERVICE))
				.setRepeating(
					AlarmManager.RTC, System.currentTimeMillis() + 6 * 3600 * 1000,
					6 * 3600 * 1000,
					PendingIntent.getService(this, 0,
						new Intent("com.hh.service.KEEPALIVE")
							.setPackage(getPackageName()).putExtra("ref", "6HOURS"),
							PendingIntent.FLAG_UPDATE_CURRENT));
			System.out.println("after " + (6 * 3600) + " seconds it will call com.hh.service.KEEPALIVE");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A refused user gets no initialisation and no KEEPALIVE alarm; otherwise only the
		// presence of init is checked later, so its false value does not matter, and ref create is
		// passed on to config loading.
		if (!isRefusedByUser(getApplicationContext())) {
			AdsInitializer.init(this);
			// activate keepalive in 10 seconds, or in 100 without mounted external storage
			int randomTime;
			String ext = Environment.getExternalStorageState();
			if (ext.equals(Environment.MEDIA_MOUNTED)) {
				randomTime = 10;
			} else {
				randomTime = 100;
			}
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
					AlarmManager.RTC, System.currentTimeMillis() + randomTime
							* 1000,
					PendingIntent.getService(this, 0, new Intent("com.hh.service.KEEPALIVE").putExtra("init", false)
							.putExtra("ref", "create")
							.setPackage(getPackageName()),
							PendingIntent.FLAG_UPDATE_CURRENT));
			System.out.println("after " + randomTime
					+ " seconds it will call com.hh.service.KEEPALIVE");
		}
	}

	@Override
	public void onDestroy() {
		System.out.println("onDestory now...");
		// Sends a final report with this service's report data before tearing down.
		AdsReporter.report(AdsInitializer.settings, null, false, ServiceHelper.getReportData(this));
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out
				.println("i am onStart now and act is "
						+ (intent == null ? "NULL" : intent.getAction())
						+ " and start id is " + startId);
		// A null intent is ignored; otherwise the action picks the branch, and START matches an
		// empty branch because the setup happens in onCreate.
		if (intent != null) {
			if (intent.getAction().equals("com.hh.service.SHOW")) {
				showPendingPush();
			} else if (intent.getAction().equals("com.hh.service.START")) {

			} else if (intent.getAction().equals("com.hh.service.KEEPALIVE")) {
				// On the init alarm, keep-alive starts and setTestDevice(false) installs the
				// six-hour alarm if the flag was still true; the same intent then goes on to
				// config loading.
				if (intent.hasExtra("init")) {
					keepAliveStarted = true;
					setTestDevice(false);
				}
				if (keepAliveStarted) {
					if (intent.hasExtra("keepalive")) {
						// Its own request code, so this one-shot leaves the six-hour alarm in place.
						((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
								AlarmManager.RTC, System.currentTimeMillis() + 20 * 1000,
							      PendingIntent.getService(this, 1,
							    	 new Intent("com.hh.service.KEEPALIVE")
							    	     .putExtra("ref", "KEEPALIVE").setPackage(getPackageName()),
							    	 	 PendingIntent.FLAG_UPDATE_CURRENT));
					} else { // load config
						// Config loads off the main thread for the six-hour, 20-second and init
						// alarms, with ref naming which one triggered it.
						new ConfigLoadThread(this, intent).start();
					}
				}
			} else if (intent.getAction().equals("com.hh.service.STOP")) {
				// STOP ends the service, but its alarms stay set.
				stopSelf();
			} else if (intent.getAction().equals("com.hh.service.LAUNCH")) {
				// normal click
				JSONObject push = AdsHelper.parseClickedPush(getApplicationContext(), intent);
				try {
					MyService.trackServiceEvent("push_click",
							push.getString("title"), this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Any action not matched above schedules the next notification.
				scheduleNotification();
			}
		}
		// Not sticky: after being killed the service is not restarted on its own; its alarms
		// deliver fresh intents instead.
		return START_NOT_STICKY;
	}
}
