/*
 * Drives the push service under Robolectric. It broadcasts boot, stop, connectivity and push
 * intents to the app's receivers and runs MyService commands through a ServiceController. It then
 * checks which services were started or stopped, which alarms were set, which notifications were
 * posted and which analytics events were logged. The "stop" preference is the user's refusal of
 * pushes and blocks every start and keep-alive, while the "ads" preferences hold the pushes, apps
 * and notify times the service reads. Static state (EasyTracker.events, MyService flags,
 * AdsReporter.reports) outlives each test, so setUp resets what later assertions read.
 */
package com.hh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorrotec.DeathSniper.DeathSniperActivity;
import com.dorrotec.DeathSniper.R;
import com.androidads.AdsReporter;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Push 7 for app 42; serviceRunsItsCommands also stores it under its own id in "pushes", with
	 * app 42 listed in "apps".
	 */
	private static final String PUSH = "{\"id\":\"7\",\"appid\":\"42\",\"title\":\"New maps\",\"content\":\"Play them now\"}";

	@Before
	public void setUp() {
		// isTestDevice starts true so that serviceRunsItsCommands can see the init command clear
		// it and the config load set it again.
		EasyTracker.events.clear();
		MyService.keepAliveStarted = false;
		MyService.isTestDevice = true;
	}

	/**
	 * setPackage makes the broadcast explicit to this app's receivers; idling the main looper runs
	 * them before the caller checks what they did.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * commit writes at once, so the next broadcast or service start already sees the refusal.
	 */
	private void refuse(boolean refused) {
		app.getSharedPreferences("stop", 0).edit().putBoolean("stop", refused).commit();
	}

	/**
	 * Pops the next start the shadow recorded; it gives null when nothing was started, which the
	 * refusal checks rely on.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedService();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void bootStartsTheServiceUnlessRefused() {
		broadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		Intent started = nextStarted();
		System.out.println("boot completed -> " + started);
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.hh.service.START", started.getAction());

		// The same boot broadcast, now refused, must start nothing.
		refuse(true);
		broadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		assertNull(nextStarted());
	}

	@Test
	public void stopBroadcastStopsARunningServiceAndConnectivityKeepsItAlive() {
		// The stop receiver is expected to stop MyService, so the activity manager's shadow is
		// made to list it as running.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app.getPackageName(), MyService.class.getName());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		broadcast(new Intent("com.hh.service.STOP"));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertNull("no network, no keep-alive", nextStarted());

		// A connected Wi-Fi network makes the same broadcast start MyService with the keep-alive
		// action and flag.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		Intent keepAlive = nextStarted();
		assertEquals("com.hh.service.KEEPALIVE", keepAlive.getAction());
		assertTrue(keepAlive.getBooleanExtra("keepalive", false));

		// The refusal wins even while a network is up.
		refuse(true);
		broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertNull("refused, no keep-alive", nextStarted());
	}

	@Test
	public void superPushIsPreparedShownAndItsClickTracked() throws Exception {
		// This push has an id but no title, so it is not kept and nothing is scheduled.
		broadcast(new Intent("com.hh.service.SUPER").putExtra("super_prepare", "{\"id\":\"1\"}"));
		assertNull("a push with nothing to show sets no alarm", alarms().getNextScheduledAlarm());

		broadcast(new Intent("com.hh.service.SUPER").putExtra("super_prepare", PUSH));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.triggerAtTime >= System.currentTimeMillis());
		// Sending the alarm's PendingIntent by hand fires what the alarm would; the idle lets the
		// receiver post the notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("New maps", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Play them now", shown.extras.getString(Notification.EXTRA_TEXT));

		// Clicking the notification logs a click event labelled with the push title.
		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EasyTracker.events.contains("SERVICE/push_click/New maps"));
	}

	@Test
	public void serviceRunsItsCommands() throws Exception {
		// Creating the service alone already schedules a keep-alive alarm.
		ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create();
		MyService service = controller.get();
		assertEquals("com.hh.service.KEEPALIVE", shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getAction());

		controller.withIntent(new Intent("com.hh.service.KEEPALIVE").putExtra("init", true)).startCommand(0, 1);
		assertTrue(MyService.keepAliveStarted);
		assertFalse(MyService.isTestDevice);
		// The init command sets a repeating alarm every 6 hours: 6 × 3600 × 1000 = 21,600,000 ms.
		assertEquals(6 * 3600 * 1000L, alarms().getNextScheduledAlarm().interval);
		// A keep-alive command schedules the alarm again, now with ref "KEEPALIVE" on its intent.
		controller.withIntent(new Intent("com.hh.service.KEEPALIVE").putExtra("keepalive", true)).startCommand(0, 1);
		assertEquals("KEEPALIVE", shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("ref"));

		// The config says this is a test device: the next notification is due now.
		app.getSharedPreferences("ads", 0).edit().putBoolean("isTestDevice", true)
				.putString("pushes", "{\"7\":" + PUSH + "}").putString("apps", "{\"42\":\"Sniper 2\"}")
				.putString("notifyTimes", (System.currentTimeMillis() / 1000 + 600) + "").commit();
		// Ref "test" makes the service load the config, which reads isTestDevice from the "ads"
		// preferences. The flag changes asynchronously, so the test polls for it (at most 100 × 20
		// ms = 2 s) and then waits 100 ms more for the rest of that work. notifyTimes is in epoch
		// seconds, here 600 s ahead.
		controller.withIntent(new Intent("com.hh.service.KEEPALIVE").putExtra("ref", "test")).startCommand(0, 2);
		for (int i = 0; i < 100 && !MyService.isTestDevice; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(100);
		assertTrue(MyService.isTestDevice);
		ShadowAlarmManager.ScheduledAlarm show = null;
		// The scheduled list also holds the keep-alive alarms, so this keeps the last one whose
		// intent is SHOW.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			show = "com.hh.service.SHOW".equals(shadowOf(alarm.operation).getSavedIntent().getAction()) ? alarm : show;
		}
		assertNotNull(show);

		// SHOW posts push 7 and drops the used notify time; with only one time saved, the stored
		// string is left empty.
		controller.withIntent(new Intent("com.hh.service.SHOW")).startCommand(0, 3);
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		assertEquals("", app.getSharedPreferences("ads", 0).getString("notifyTimes", null));
		assertTrue(EasyTracker.events.contains("SERVICE/push_show/New maps"));

		// LAUNCH carrying the push in its extra logs the same click event as a notification tap.
		controller.withIntent(new Intent("com.hh.service.LAUNCH").putExtra("push", PUSH)).startCommand(0, 4);
		assertTrue(EasyTracker.events.contains("SERVICE/push_click/New maps"));

		// STOP makes the service stop itself; destroying it then sends a report that carries the
		// app's package.
		controller.withIntent(new Intent("com.hh.service.STOP")).startCommand(0, 5);
		assertTrue(shadowOf(service).isStoppedBySelf());
		controller.destroy();
		assertEquals(app.getPackageName(), AdsReporter.reports.get(AdsReporter.reports.size() - 1).getString("package"));
	}

	@Test
	public void refusedServiceSetsNoAlarm() {
		// Refused before the service is created, so not even the first keep-alive alarm is set.
		refuse(true);
		Robolectric.buildService(MyService.class).create();
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void authorizeDialogAcceptsOrDeclinesPush() {
		DeathSniperActivity activity = Robolectric.setupActivity(DeathSniperActivity.class);
		MyService.showAuthorizeDialog(activity);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enable_accept_btn).performClick();
		assertFalse(app.getSharedPreferences("stop", 0).getBoolean("stop", true));
		assertEquals(MyService.class.getName(), nextStarted().getComponent().getClassName());

		MyService.showAuthorizeDialog(activity);
		// Declining stores the refusal and logs it, and the later boot broadcast must then start
		// nothing.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enable_no_btn).performClick();
		assertTrue(app.getSharedPreferences("stop", 0).getBoolean("stop", false));
		assertTrue(EasyTracker.events.contains("ASK4PUSH/ask_push_decline/DECLINE"));
		broadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		assertNull("declined, boot starts nothing", nextStarted());
	}
}
