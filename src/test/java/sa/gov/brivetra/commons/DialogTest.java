/*
 * Checks two dialog flows under Robolectric: the Hijri year wheel that a search screen's year
 * field opens, and Dialog.showDatePickerDialog, whose calendar follows pref_app_date. All
 * date-picker tests share one callback, which stores the positive Date in picked and counts
 * negative presses. Each test therefore reads those fields only after press has clicked a button
 * and drained the main looper. Dates go in at 15:30 local time and come back as LocalDate in the
 * system zone, so the comparisons are by day only.
 */
package sa.gov.brivetra.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.*;

import com.libs.calendars.views.DatePickerView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.*;

import kankan.wheel.widget.WheelView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Settings;
import sa.gov.brivetra.eservices.financial.FinancialSearchActivity;

/** The Hijri year dialog of the searches, and the public date picker in the user's calendar. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	private Activity activity;
	private Date picked;
	private int negatives;
	/**
	 * JUnit builds a new test instance for each test method, so picked and negatives start at null
	 * and 0 in every test; within one test they add up across dialogs.
	 */
	private final Dialog.DatePickerResult callback = new Dialog.DatePickerResult() {
		public void onPositive(Date date) {
			picked = date;
		}

		public void onNegative() {
			negatives++;
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void yearDialogOpensOnTheCurrentOrTheWrittenYearAndWritesTheChosenOne() {
		FinancialSearchActivity search = Robolectric.buildActivity(FinancialSearchActivity.class).setup().get();
		TextView year = (TextView) search.findViewById(R.id.tvFomYear);
		// The expected last year comes from the running clock through HijrahDate, so the
		// assertions follow the current Hijri year rather than a hard-coded one.
		String current = String.valueOf(HijrahDate.now().get(ChronoField.YEAR));

		year.performClick();
		WheelView wheel = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wheel);
		String[] years = wheel.getDisplayedValues();
		// The wheel runs from 1410 up to the current year, and with an empty field it opens on
		// that last entry.
		assertEquals("1410", years[0]);
		assertEquals(current, years[years.length - 1]);
		assertEquals(current, years[wheel.getCurrentItem()]);
		// The index is looked up by label rather than computed: with the list starting at 1410,
		// "1440" sits at index 30.
		wheel.setValue(Arrays.asList(years).indexOf("1440"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1440", year.getText().toString());

		// Reopening must start on the year now written in the field, not on the current year.
		year.performClick();
		wheel = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wheel);
		assertEquals("1440", wheel.getDisplayedValues()[wheel.getCurrentItem()]);
		wheel.setValue(0);
		// Cancel must leave the written year alone even though the wheel was moved to the first
		// entry.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("1440", year.getText().toString());
	}

	@Test
	public void datePickerShowsTheDayInUmmAlquraAndGivesTheGregorianDateOfThePickedDay() {
		// The expected day, month and year come from java.time's HijrahDate, so the picker must
		// show the same Umm al-Qura reckoning.
		HijrahDate old = HijrahDate.from(LocalDate.of(2026, 3, 19));
		DatePickerView picker = openDatePicker(date(LocalDate.of(2026, 3, 19)));
		String[] hijriMonths = activity.getResources().getStringArray(R.array.HijriMonths);
		assertArrayEquals(new String[] { String.valueOf(old.get(ChronoField.DAY_OF_MONTH)), hijriMonths[old.get(ChronoField.MONTH_OF_YEAR) - 1],
				String.valueOf(old.get(ChronoField.YEAR)) }, shown(picker));

		// Index 0 of the day wheel is day 1 of the shown Hijri month; the callback must receive
		// the Gregorian date of that day.
		wheel(picker, R.id.wvDay).setValue(0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LocalDate.from(old.with(ChronoField.DAY_OF_MONTH, 1)), local(picked));
		assertEquals(0, negatives);
	}

	@Test
	public void datePickerInGregorianGivesThePickedDayAndCancelGivesNoDate() {
		// Value "2" selects the Gregorian calendar for the dialogs opened after it in this test.
		Settings.setValue(activity, "pref_app_date", "2");
		DatePickerView picker = openDatePicker(date(LocalDate.of(2026, 3, 19)));
		// The Months array is indexed from 0, so index 2 is the third month.
		assertArrayEquals(new String[] { "19", activity.getResources().getStringArray(R.array.Months)[2], "2026" }, shown(picker));
		// Index 30 is day 31, which the wheel must offer because the shown month has 31 days.
		wheel(picker, R.id.wvDay).setValue(30);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LocalDate.of(2026, 3, 31), local(picked));

		picked = null;
		// A null starting date still opens the picker; cancelling must not call onPositive and
		// raises negatives from 0 to 1.
		openDatePicker(null);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(picked);
		assertEquals(1, negatives);
	}

	private DatePickerView openDatePicker(Date old) {
		Dialog.showDatePickerDialog(activity, R.string.SelectItem, old, true, callback);
		// The picker is the dialog's custom view, so the cast fails the test if a different view
		// is set.
		return (DatePickerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static WheelView wheel(DatePickerView picker, int id) {
		return (WheelView) picker.findViewById(id);
	}

	/**
	 * Reads each wheel's label at its current value, in day, month, year order, to match the
	 * expected arrays.
	 */
	private static String[] shown(DatePickerView picker) {
		String[] shown = new String[3];
		int[] ids = { R.id.wvDay, R.id.wvMonth, R.id.wvYear };
		for (int i = 0; i < 3; i++)
			shown[i] = wheel(picker, ids[i]).getDisplayedValues()[wheel(picker, ids[i]).getValue()];
		return shown;
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Listener work posted to the main looper must run before the caller asserts on picked or
		// the field text.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Date date(LocalDate day) {
		// 15:30 keeps the instant well inside the day, so the round trip through the system zone
		// cannot move it to a neighbouring day.
		return Date.from(day.atTime(15, 30).atZone(ZoneId.systemDefault()).toInstant());
	}

	private static LocalDate local(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
