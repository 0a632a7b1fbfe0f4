/*
 * Keeps the application context in a static field set in onCreate; getAppContext returns null
 * until that has run.
 */
package sa.gov.brivetra.main;

import android.app.Application;
import android.content.Context;

import sa.gov.brivetra.commons.utils.Locale;

public class MOHApp extends Application
{
	private static Context context;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		context = getApplicationContext();
		Locale.initLocale(this);
	}
	
	public static Context getAppContext()
	{
		return context;
	}
}
