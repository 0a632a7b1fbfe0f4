/*
 * Applies the language chosen in "pref_app_language" to the app's resources, and reports whether
 * the current configuration is Arabic or English.
 */
package sa.gov.brivetra.commons.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Locale {
	public static void initLocale(Context context) {
		// Setting values: 1 follows the system locale, 2 (the default) means Arabic and 3 means
		// English; any other number keeps the JVM default locale. A non-numeric value throws
		// NumberFormatException.
		int lang = Integer.valueOf(Settings.getValue(context, "pref_app_language", "2"));

		Configuration config = new Configuration();
		java.util.Locale locale = java.util.Locale.getDefault();
		
		switch (lang) {
		case 1:
			locale = android.content.res.Resources.getSystem().getConfiguration().locale;
			break;
		case 2:
			locale = new java.util.Locale("ar");
			break;
		case 3:
			locale = new java.util.Locale("en");
			break;
		}
		java.util.Locale.setDefault(locale);

		config.locale = locale;
		context.getResources().updateConfiguration(config, null);
	}
	
	public static Language getCurrentLanguage(Context context){
		String lang =  context.getResources().getConfiguration().locale.getLanguage();
		
		// Any language code containing "ar" counts as Arabic; everything else falls back to
		// English.
		return  lang.contains("ar") ? Language.Arabic : Language.English;
	}

	public enum Language {
		Arabic, English
	}
}
