/*
 * Umm al-Qura side of CalendarBase. toInfo turns a LocalDate into HijrahDate fields, and
 * CalendarBase.toLocalDate reverses that, so Gregorian and Hijri days cross over through the same
 * LocalDate.
 */
package com.libs.calendars;

import android.content.Context;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Date;

/** The Umm al-Qura calendar (java.time.chrono.HijrahDate) set to one day. */
public class UmmAlquraCalendar extends CalendarBase {
	public UmmAlquraCalendar(Context context, Date date) {
		super(context, toInfo(toLocalDate(date)));
	}

	UmmAlquraCalendar(Context context, CalendarInfo date) {
		super(context, date);
	}

	public static UmmAlquraCalendar getInstance(Context context) {
		return new UmmAlquraCalendar(context, new Date());
	}

	public CalendarInfo convertFromGregorianCalendarToThis(CalendarInfo info) {
		// The input is read according to its own type. A GergoCalendar info becomes its Hijri day,
		// while an Umm al-Qura info comes back as the same day.
		return toInfo(toLocalDate(info));
	}

	public CalendarInfo convertFromThisToGregorianCalendar() {
		// The stored Hijri day goes to a LocalDate and then out as a GergoCalendar-tagged info.
		return GregorianCalendar.toInfo(toLocalDate(getDate()));
	}

	@Override
	CalendarInfo fromLocalDate(LocalDate date) {
		return toInfo(date);
	}

	static CalendarInfo toInfo(LocalDate date) {
		// HijrahDate.from throws DateTimeException for a day outside the Hijrah chronology's
		// range.
		HijrahDate hijrah = HijrahDate.from(date);
		return new CalendarInfo(hijrah.get(ChronoField.YEAR), hijrah.get(ChronoField.MONTH_OF_YEAR), hijrah.get(ChronoField.DAY_OF_MONTH), CalendarTypes.UmmAlquraCalendar);
	}
}
