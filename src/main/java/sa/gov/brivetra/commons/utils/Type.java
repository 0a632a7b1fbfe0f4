/*
 * Helpers for reading values out of kSOAP responses and building request properties, with empty
 * input mapped to fallback values.
 */
package sa.gov.brivetra.commons.utils;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;

public class Type {
	public static Date getDate(String date, String format) {
		Date dt = null;
		try {
			dt = CommonHelper.getDate(date, format);
		} catch (ParseException e) {}
		return dt;
	}
	
	public static String getDateAsString(Date date, String format) {
		String dt = "";
		try {
			dt = CommonHelper.getDateAsString(date, format);
		} catch (ParseException e) {}
		return dt;
	}
	
	public static PropertyInfo createProperty(String name, Object value) {
		PropertyInfo p = new PropertyInfo();
		p.setName(name);
		p.setValue(value);
		return p;
	}
	
	public static String getString(Object obj) {
		// The string "anyType{}" is treated like null, and both become an empty string.
		if(obj != null && !obj.toString().equals("anyType{}"))
			return obj.toString();
		return "";
	}

	public static boolean getBool(Object obj) {
		// Empty input gives false; otherwise only "true", in any letter case, gives true.
		return CommonHelper.stringIsNullOrEmpty(getString(obj))? false : Boolean.parseBoolean(getString(obj));
	}

	public static int getInt(Object obj) {
		// Empty input gives -1, which cannot be told apart from a real -1; non-numeric text throws
		// NumberFormatException.
		return CommonHelper.stringIsNullOrEmpty(getString(obj)) ? -1 : Integer.parseInt(getString(obj));
	}
	
	public static float getFloat(Object obj) {
		// As with getInt, empty input gives -1 and text that is not a number throws
		// NumberFormatException.
		return CommonHelper.stringIsNullOrEmpty(getString(obj)) ? -1 : Float.parseFloat(getString(obj));
	}
}
