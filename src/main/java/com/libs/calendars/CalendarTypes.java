/*
 * The calendar tag checked by getInstance, toLocalDate and the date picker.
 */
package com.libs.calendars;

/** The calendars of the calendar library: Umm al-Qura and Gregorian. */
public enum CalendarTypes {
	UmmAlquraCalendar,
	GergoCalendar
}
