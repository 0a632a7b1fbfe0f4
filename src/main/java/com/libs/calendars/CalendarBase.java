/*
 * Holds one day tagged with its calendar and converts it by routing every day through a LocalDate.
 * toLocalDate reads a CalendarInfo in whichever calendar its type names, and each subclass's
 * fromLocalDate writes that LocalDate back in its own calendar. As a result,
 * convertFromInputToThis turns any instance's day into this instance's calendar.
 */
package com.libs.calendars;

import android.content.Context;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.util.Date;

/** A calendar set to one day; days convert between calendars through java.time (HijrahDate is Umm al-Qura). */
public abstract class CalendarBase {
	protected final Context context;
	private final CalendarInfo date;

	protected CalendarBase(Context context, CalendarInfo date) {
		this.context = context;
		this.date = date;
	}

	/**
	 * Any type other than UmmAlquraCalendar, GergoCalendar included, gets a GregorianCalendar.
	 */
	public static CalendarBase getInstance(Context context, CalendarInfo info) {
		if (info.getType() == CalendarTypes.UmmAlquraCalendar)
			return new UmmAlquraCalendar(context, info);
		return new GregorianCalendar(context, info);
	}

	public CalendarInfo getDate() {
		return date;
	}

	/**
	 * Uses the day's midnight in the device's default time zone, so the Date's instant moves when
	 * the zone setting changes.
	 */
	public Date convertFromCalendarToJavaDate(CalendarInfo info) {
		return Date.from(toLocalDate(info).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public CalendarInfo convertFromInputToThis(CalendarBase input) {
		return fromLocalDate(toLocalDate(input.getDate()));
	}

	abstract CalendarInfo fromLocalDate(LocalDate date);

	static LocalDate toLocalDate(CalendarInfo info) {
		if (info.getType() == CalendarTypes.UmmAlquraCalendar)
			return LocalDate.from(HijrahDate.of(info.getYear(), info.getMonth(), info.getDay()));
		return LocalDate.of(info.getYear(), info.getMonth(), info.getDay());
	}

	static LocalDate toLocalDate(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
