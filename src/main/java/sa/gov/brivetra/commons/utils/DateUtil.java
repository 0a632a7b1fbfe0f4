/*
 * Converts between dates and strings and formats dates for display in either the Umm al-Qura Hijri
 * calendar or the Gregorian calendar. The "pref_app_date" setting picks the calendar: "1", also
 * the default, means Umm al-Qura and any other number means Gregorian. Display strings have the
 * form "day / month / year", where month is a number or, when asked, a name looked up by month
 * minus one.
 */
package sa.gov.brivetra.commons.utils;

import android.content.Context;
import android.util.Log;

import com.libs.calendars.CalendarInfo;
import com.libs.calendars.CalendarTypes;
import com.libs.calendars.DateTimeHelper;
import com.libs.calendars.GregorianCalendar;
import com.libs.calendars.UmmAlquraCalendar;
import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;

public class DateUtil {
	/**
	 * A ParseException from the library becomes an empty string.
	 */
	public static String getDateAsString(Date date, String format) {
		String dt = "";
		try {
			dt = CommonHelper.getDateAsString(date, format);
		} catch (ParseException e) {}
		return dt;
	}

	/**
	 * Returns null rather than throwing when the text does not match the format.
	 */
	public static Date getDateFromString(String date, String format) {
		Date dt = null;
		try {
			dt = CommonHelper.getDate(date, format);
		} catch (ParseException e) {}
		return dt;
	}
	
	public static String getUmmAlquraCurrentYear(Context context){
		UmmAlquraCalendar cal = UmmAlquraCalendar.getInstance(context);
		return String.valueOf(cal.getDate().getYear());
	}
	
	/**
	 * Example: a date falling on day 5 of month 9 of 1445 gives "5 / 9 / 1445" with showMonthName
	 * false; with it true, the 9 becomes the ninth Hijri month name.
	 */
	private static String getUmmAlquraDate(Context context, Date date, boolean showMonthName){
		UmmAlquraCalendar cal = new UmmAlquraCalendar(context, date);
		String day = String.valueOf(cal.getDate().getDay());
		String month = String.valueOf(cal.getDate().getMonth());
		String year = String.valueOf(cal.getDate().getYear());
		
		if(showMonthName)
			month = DateTimeHelper.getHijriMonthsName(context)[cal.getDate().getMonth() - 1];
		
		return day + " / " + month + " / " + year;
	}
	
	private static String getGregorianDate(Context context, Date date, boolean showMonthName){
		GregorianCalendar cal = new GregorianCalendar(context, date);
		String day = String.valueOf(cal.getDate().getDay());
		String month = String.valueOf(cal.getDate().getMonth());
		String year = String.valueOf(cal.getDate().getYear());
		
		// The array is loaded even when names are not needed; month numbers are 1-based, hence the
		// minus one below.
		String[] months = context.getResources().getStringArray(R.array.month_name); 
		
		if(showMonthName)
			month = months[cal.getDate().getMonth() - 1];
		
		return day + " / " + month + " / " + year;
	}
	
	public static String getDateForDisplay(Context context, Date date, boolean showMonthName){
		String data = "";
		try{
			// Any failure, including a non-numeric setting, is logged and yields an empty string
			// instead of throwing.
			data = Integer.valueOf(Settings.getValue(context, "pref_app_date", "1")) == 1 ? getUmmAlquraDate(context, date, showMonthName) : getGregorianDate(context, date, showMonthName);
		} catch(Exception ex){
			Log.v(Constant.LogTag, "getDateForDisplay date exception");
		}
		return data;
	}
	
	/**
	 * Treats the year, month and day fields of the incoming Date as Umm al-Qura values, converts
	 * them to the matching Gregorian date, then formats it like getDateForDisplay. For example, a
	 * Date whose fields read 1445-09-05 is taken as Hijri 5/9/1445. Unlike getDateForDisplay,
	 * exceptions here propagate to the caller.
	 */
	public static String getDateForDisplayByUmmAlquraDateInput(Context context, Date date, boolean showMonthName){
		int prefCalendars = Integer.valueOf(Settings.getValue(context, "pref_app_date", "1"));
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is 0-based, so one is added to get a 1-based month.
		UmmAlquraCalendar calUmmAlqura = (UmmAlquraCalendar)UmmAlquraCalendar.getInstance(context, new CalendarInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), CalendarTypes.UmmAlquraCalendar));

		Date gregorianDate = calUmmAlqura.convertFromCalendarToJavaDate(calUmmAlqura.convertFromThisToGregorianCalendar());
		
		return  prefCalendars == 1 ? getUmmAlquraDate(context, gregorianDate, showMonthName) : getGregorianDate(context, gregorianDate, showMonthName);
	}	

	public static String getDateForDisplay(Context context, Date date){
		// A null date yields "" here before reaching the formatter.
		return date == null ? "" : getDateForDisplay(context, date, true);
	}
	
	/**
	 * month is 1-based; 0 or 13 would index outside the name array.
	 */
	public static String getMonthName(Context context, int month){
		return Integer.valueOf(Settings.getValue(context, "pref_app_date", "1")) == 1 ? getHijriMonthName(context, month) : getGregorianMonthName(context, month);
	}
	
	public static String getHijriMonthName(Context context, int month){
		return  DateTimeHelper.getHijriMonthsName(context)[month - 1];
	}
	
	public static String getGregorianMonthName(Context context, int month){
		 return context.getResources().getStringArray(R.array.month_name)[month - 1];
	}

}
