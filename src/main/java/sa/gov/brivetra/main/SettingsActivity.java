/*
 * Loads the preference screen from the preferences XML and listens for changes only between
 * onResume and onPause. Changes made while the screen is not showing therefore trigger nothing
 * here.
 */
package sa.gov.brivetra.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.notification.AlarmScheduler;

/**
 * Preference screen over the default shared preferences: language, calendar, auto sync and
 * health-day notifications (switching the alarm on or off as the box changes). A new language
 * returns to the home screen, made anew in that language.
 */
public class SettingsActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Locale.initLocale(this);
		setTitle(R.string.activity_settings_label);
		addPreferencesFromResource(R.xml.preferences);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered in onResume and removed in onPause, so the listener never outlives the
		// visible screen.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause()
	{
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			switch (item.getItemId())
			{
				// Up in the action bar acts like Back and returns to whichever screen opened the
				// settings.
				case android.R.id.home:
					onBackPressed();
					return true;
			}
		}
		catch (Exception ex)
		{
			Logger.log(this, "SettingsActivity onOptionsItemSelected", ex);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if ("pref_auto_notification".equals(key))
		{
			// The default true matters only when the key has no value; such a key counts as on.
			if (sharedPreferences.getBoolean(key, true))
			{
				AlarmScheduler.startHealthDayAlarm(this, true);
			}
			else
			{
				AlarmScheduler.stopHealthDayAlarm(this, true);
			}
		}
		else if ("pref_app_language".equals(key))
		{
			// Back to a home screen made anew in the chosen language; CLEAR_TOP closes this screen and
			// the old home screen, and the splash flag keeps the splash and sync from running again.
			Locale.initLocale(this);
			startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
}
