/*
 * Tests the health-day reminder from start to end. MainActivity or a boot broadcast arms an
 * AlarmManager alarm, the alarm's PendingIntent starts WakeLockIntentService, and the service
 * posts a notification for the day that starts today. The served XML is generated with dates
 * relative to LocalDate.now(), so the results don't depend on the calendar. The bundled database
 * is reinstalled through ContactSyncTest before each test.
 */
package sa.gov.brivetra.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import portal.PortalServer;
import sa.gov.brivetra.Await;
import sa.gov.brivetra.R;
import sa.gov.brivetra.healthday.HealthDayDetailsActivity;
import sa.gov.brivetra.main.MainActivity;
import sa.gov.brivetra.sync.ContactSyncTest;

/** The alarm runs the service, which notifies today's health day once a day; the tap opens its details. */
@RunWith(RobolectricTestRunner.class)
public class HealthDayNotificationTest {
	/**
	 * Title of the day dated today; its description is "وصف " followed by this title, which the
	 * details page check relies on.
	 */
	private static final String TODAY = "اليوم العالمي للاختبار";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PortalServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		ContactSyncTest.installBundledDatabase();
		app = RuntimeEnvironment.getApplication();
		// Yesterday, today and tomorrow are served, so only one entry starts today.
		server = PortalServer.start(0, days(healthDay(TODAY, 0), healthDay("أمس", -1), healthDay("غدا", 1)));
		System.setProperty("soap.endpoint", server.endpoint());
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so this endpoint does not leak into later tests run in the same JVM.
		System.clearProperty("soap.endpoint");
	}

	@Test
	public void alarmRunsTheServiceThatNotifiesTodaysHealthDayAndTheTapOpensItsDetails() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup(); // its first run arms the alarm
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Fires the alarm by sending its PendingIntent directly. Idling the main looper then
		// delivers whatever that triggers, so the service start can be read back.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		runService(shadowOf(app).getNextStartedService());

		// Only today's entry, out of the three served, produces a notification.
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals(TODAY, shadowOf(notification).getContentTitle());
		assertEquals(R.drawable.ic_moh, notification.icon);

		// getSavedIntent returns the intent inside the PendingIntent. Fresh copies of it are used
		// below, one for each way the tap can arrive.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Drains the earlier starts so that the next activity read is the one the tap causes.
		while (shadowOf(app).getNextStartedActivity() != null)
			; // the home screen's splash
		home.pause().newIntent(new Intent(tap)).resume(); // the app is open: the tap reaches the running home screen
		assertEquals(TODAY, details().getTitle().toString());
		Robolectric.buildActivity(MainActivity.class, new Intent(tap)).setup(); // the app was closed
		HealthDayDetailsActivity screen = details();
		assertEquals(TODAY, screen.getTitle().toString());
		// The page must contain the description healthDay generated, which shows the details came
		// from the served entry.
		String page = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("وصف " + TODAY));
	}

	@Test
	public void notifiesOnlyForADayStartingTodayAndOnlyOnceThatDay() throws Exception {
		// Neither of these days starts today, so the service must post nothing.
		server.setDataFile(days(healthDay("أمس", -1), healthDay("غدا", 1)));
		runService(alarmIntent());
		assertEquals(0, notifications().size());

		server.setDataFile(days(healthDay(TODAY, 0)));
		// Two runs on the same day with the same entry must still leave a single notification.
		runService(alarmIntent());
		runService(alarmIntent());
		assertEquals(1, notifications().size());
	}

	@Test
	public void firstRunAndBootArmTheAlarmOnlyWhenNotificationsAreOn() throws Exception {
		// commit writes synchronously, so the value is already stored when the activity reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_auto_notification", false).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// peek leaves the queue unchanged; the get call further down removes the alarm it returns.
		assertNull(alarms.peekNextScheduledAlarm());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, hence the idle before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.peekNextScheduledAlarm());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_auto_notification", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		runService(shadowOf(app).getNextStartedService());
		assertEquals(1, notifications().size());
	}

	private HealthDayDetailsActivity details() {
		// Takes the next activity the app started, checks that it is the details screen, and
		// builds it from that intent.
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(HealthDayDetailsActivity.class.getName(), details.getComponent().getClassName());
		return Robolectric.buildActivity(HealthDayDetailsActivity.class, details).setup().get();
	}

	private Intent alarmIntent() {
		// Starts the service directly with code 0, without arming any alarm.
		return new Intent(app, WakeLockIntentService.class).putExtra("code", 0);
	}

	private void runService(Intent intent) throws InterruptedException {
		assertEquals(WakeLockIntentService.class.getName(), intent.getComponent().getClassName());
		// The service is created and given one start command with start id 1. Its work finishes
		// after startCommand returns, so the test waits until it stops itself before anything
		// reads the notifications.
		ServiceController<WakeLockIntentService> service = Robolectric.buildService(WakeLockIntentService.class, intent).create().startCommand(0, 1);
		Await.until(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	private java.util.List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private static String healthDay(String title, int fromToday) {
		// LocalDate.toString gives yyyy-MM-dd, and the entry covers that whole day from 00:00:00
		// to 23:59:59. A fromToday of -1 gives yesterday.
		String day = LocalDate.now().plusDays(fromToday).toString();
		return "<healthDay StartDate='" + day + " 00:00:00' EndDate='" + day + " 23:59:59'><Title>" + title + "</Title><Description>وصف "
				+ title + "</Description></healthDay>";
	}

	private Path days(String... rows) throws Exception {
		// tmp.newFile() creates a uniquely named file, so every call gives a new data file.
		return Files.write(tmp.newFile().toPath(), ("<portal>" + String.join("", rows) + "</portal>").getBytes(StandardCharsets.UTF_8));
	}
}
