/*
 * Thin wrappers that read and write the default SharedPreferences by key. Every setter uses
 * commit, which writes synchronously, so the value is on disk when the setter returns, at the cost
 * of blocking the calling thread.
 */
package sa.gov.brivetra.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default SharedPreferences (the ones SettingsActivity writes).
 */
public class Settings {
	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getValue(Context context, String key, String defaultValue) {
		// getString throws ClassCastException if the key holds another type, such as a boolean
		// stored by setBooleanValue.
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
