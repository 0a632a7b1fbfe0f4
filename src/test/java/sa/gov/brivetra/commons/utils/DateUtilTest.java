/*
 * Checks DateUtil's display strings, which take the form "day / month name / year". The expected
 * text is built from HijrahDate and the app's month-name arrays, so it follows the same calendar
 * and resources the app uses. Each test starts on the default calendar and switches to Gregorian
 * through Settings partway through.
 */
package sa.gov.brivetra.commons.utils;

import android.content.Context;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

import sa.gov.brivetra.R;

/** Dates shown in the user's calendar (pref_app_date "1" Umm al-Qura, the default, or "2" Gregorian), checked against HijrahDate. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aDayIsShownInUmmAlquraByDefaultAndInGregorianWhenChosen() {
		// 23:30 puts the instant near the end of the day, so a conversion that shifted zones would
		// land on the wrong day.
		Date date = Date.from(LocalDate.of(2026, 3, 19).atTime(23, 30).atZone(ZoneId.systemDefault()).toInstant());
		assertEquals(hijri(HijrahDate.from(LocalDate.of(2026, 3, 19))), DateUtil.getDateForDisplay(context, date));

		Settings.setValue(context, "pref_app_date", "2");
		assertEquals("19 / " + names(R.array.month_name)[2] + " / 2026", DateUtil.getDateForDisplay(context, date));
		// With false, the month is shown as its number instead of its name.
		assertEquals("19 / 3 / 2026", DateUtil.getDateForDisplay(context, date, false));
		// A null date gives an empty string rather than an exception.
		assertEquals("", DateUtil.getDateForDisplay(context, null));
	}

	/** TransactionDetailActivity's path: the Date's fields hold an Umm al-Qura day, read as the service's dd/MM/yyyy is read. */
	@Test
	public void anUmmAlquraDayGivenAsDateFieldsIsShownInEitherCalendar() {
		// The Date's year, month and day fields carry Hijri values as if they were Gregorian,
		// exactly as parsing the service's text produces them.
		Date fields = Type.getDate("12/04/1447", "dd/MM/yyyy");
		HijrahDate day = HijrahDate.of(1447, 4, 12);
		assertEquals(hijri(day), DateUtil.getDateForDisplayByUmmAlquraDateInput(context, fields, true));

		Settings.setValue(context, "pref_app_date", "2");
		// The Gregorian expectation is converted from the same Hijri day, so the test holds
		// whichever day the fields name.
		LocalDate gregorian = LocalDate.from(day);
		assertEquals(gregorian.getDayOfMonth() + " / " + names(R.array.month_name)[gregorian.getMonthValue() - 1] + " / " + gregorian.getYear(),
				DateUtil.getDateForDisplayByUmmAlquraDateInput(context, fields, true));
	}

	private String hijri(HijrahDate day) {
		// The month arrays are indexed from 0, so month 1 is read at index 0.
		return day.get(ChronoField.DAY_OF_MONTH) + " / " + names(R.array.HijriMonths)[day.get(ChronoField.MONTH_OF_YEAR) - 1] + " / " + day.get(ChronoField.YEAR);
	}

	private String[] names(int array) {
		return context.getResources().getStringArray(array);
	}
}
