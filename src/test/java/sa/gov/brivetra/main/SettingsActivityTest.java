/*
 * Checks that preference changes reach the rest of the app. A calendar choice changes how DateUtil
 * formats dates, and a language choice restarts the home screen in English without a splash. The
 * notification switch schedules and cancels the AlarmReceiver alarm, and turning auto sync off
 * stops the update check after the splash. tap and choose work the preference list by row index;
 * the indexes assume the row order listed below. Both idle the main looper around each click so
 * that posted work is finished before anything is checked.
 */
package sa.gov.brivetra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Settings;
import sa.gov.brivetra.notification.AlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	// Rows of the preference list: general, language, calendar, updates, auto sync, notifications.
	private static final int LANGUAGE = 1, CALENDAR = 2, AUTO_SYNC = 4, NOTIFICATIONS = 5;

	private ActivityController<SettingsActivity> controller;

	/**
	 * Idling first lets the preference list finish any pending work before a row is clicked.
	 */
	private void tap(int row) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = controller.get().getListView();
		shadowOf(list).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void choose(int row, int entry) {
		tap(row);
		// The row opens a list dialog, and the entry at that index is picked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void languageAndCalendarReachTheScreens() throws Exception {
		MainActivityTest.newProcess();
		Robolectric.buildActivity(MainActivity.class).setup(); // the home screen, in Arabic, opens the splash
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Empties the queue of started activities, including the splash, so the later read sees
		// only the restart caused by the language change.
		while (shadowOf(controller.get()).getNextStartedActivity() != null)
			;
		Context context = controller.get();
		assertEquals(context.getString(R.string.activity_settings_label), controller.get().getTitle());
		Date date = DateUtil.getDateFromString("2024-03-11", "yyyy-MM-dd");
		// Umm al-Qura by default: 1 Ramadan 1445 (month names in Arabic).
		assertTrue(DateUtil.getDateForDisplay(context, date).matches("1 / \\D+ / 1445"));

		// Calendar entry 1 stores "2" and switches to Gregorian dates. Month index 2 of month_name
		// is the third month, so the date shows as 11 / that name / 2024.
		choose(CALENDAR, 1);
		assertEquals("2", Settings.getValue(context, "pref_app_date", null));
		assertEquals("11 / " + context.getResources().getStringArray(R.array.month_name)[2] + " / 2024",
				DateUtil.getDateForDisplay(context, date));

		choose(LANGUAGE, 2);
		assertEquals("3", Settings.getValue(context, "pref_app_language", null));
		// The home screen that the user goes back to is made anew, in English, without the splash again.
		Intent back = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		// The restarted home screen starts nothing, so no second splash.
		assertNull(shadowOf(main).getNextStartedActivity());
		for (String text : new String[] { "Ministry of Health", "Ministry Numbers", "Home" }) { // header, tile, footer
			ArrayList<View> views = new ArrayList<View>();
			main.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
			assertFalse(text, views.isEmpty());
		}
	}

	@Test
	public void notificationsSwitchTheAlarmAndAutoSyncStopsTheCheck() throws Exception {
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));

		tap(NOTIFICATIONS);
		// Notifications default to on, so the first tap stores false.
		assertFalse(Settings.getBooleanValue(settings, "pref_auto_notification", true));
		tap(NOTIFICATIONS);
		// Turning it back on schedules an RTC_WAKEUP alarm whose intent targets AlarmReceiver,
		// along with the start toast.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(settings.getString(R.string.notification_start), ShadowToast.getTextOfLatestToast());
		tap(NOTIFICATIONS);
		// A third tap turns it off again, and the alarm is removed.
		assertNull(alarms.getNextScheduledAlarm());
		assertEquals(settings.getString(R.string.notification_end), ShadowToast.getTextOfLatestToast());

		// With auto sync off, the splash's result leads to no update check.
		tap(AUTO_SYNC);
		assertFalse(Settings.getBooleanValue(settings, "pref_auto_sync", true));
		// Records a launch time before newProcess clears the static state, so startPastSplash runs
		// a splash again.
		sa.gov.brivetra.commons.utils.App.updateAppLaunchTime(settings);
		MainActivityTest.newProcess();
		MainActivityTest.startPastSplash();
		// No dialog at all appears, neither the search for updates nor any other.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
