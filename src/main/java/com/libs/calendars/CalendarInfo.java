/*
 * Immutable year, month, day and calendar type. The type getter is package-private, so only the
 * calendar classes read it, to decide how to interpret the three numbers.
 */
package com.libs.calendars;

/** A day (month 1 to 12) in one of the calendars. */
public class CalendarInfo {
	private final int year;
	private final int month;
	private final int day;
	private final CalendarTypes type;

	public CalendarInfo(int year, int month, int day, CalendarTypes type) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.type = type;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	CalendarTypes getType() {
		return type;
	}
}
