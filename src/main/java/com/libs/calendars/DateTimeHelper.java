/*
 * Reads the HijriMonths string array from resources, one name per entry, in resource order.
 */
package com.libs.calendars;

import android.content.Context;

import sa.com.syroza.calendars.R;

/** Names of the calendar library's months. */
public class DateTimeHelper {
	public static String[] getHijriMonthsName(Context context) {
		return context.getResources().getStringArray(R.array.HijriMonths);
	}
}
