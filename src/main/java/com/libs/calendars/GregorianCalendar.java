/*
 * Gregorian side of CalendarBase. A java.util.Date or a LocalDate becomes a GergoCalendar-tagged
 * CalendarInfo through toInfo, which UmmAlquraCalendar also calls whenever it needs a Gregorian
 * result.
 */
package com.libs.calendars;

import android.content.Context;

import java.time.LocalDate;
import java.util.Date;

/** The Gregorian calendar set to one day. */
public class GregorianCalendar extends CalendarBase {
	public GregorianCalendar(Context context, Date date) {
		super(context, toInfo(toLocalDate(date)));
	}

	GregorianCalendar(Context context, CalendarInfo date) {
		super(context, date);
	}

	/**
	 * Today as the device's default time zone sees it.
	 */
	public static GregorianCalendar getInstance(Context context) {
		return new GregorianCalendar(context, new Date());
	}

	public CalendarInfo convertFromJavaDateToCalendar(Date date) {
		return toInfo(toLocalDate(date));
	}

	@Override
	CalendarInfo fromLocalDate(LocalDate date) {
		return toInfo(date);
	}

	/**
	 * LocalDate months are already 1 to 12, so the values are copied unchanged.
	 */
	static CalendarInfo toInfo(LocalDate date) {
		return new CalendarInfo(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), CalendarTypes.GergoCalendar);
	}
}
