/*
 * Uses the package's lastUpdateTime as a stamp stored in Settings. isAppLaunchForFirstTime
 * compares the stored stamp with the current one, and updateAppLaunchTime stores it. Callers
 * therefore check first and update after the first-launch work, and the check keeps returning true
 * until the update is made.
 */
package sa.gov.brivetra.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The app's first-launch state, and launching other apps by package.
 */
public class App {
	private static final String LaunchTimeKey = "app_launch_time";

	/**
	 * The first launch after an install or update: the package's update time differs from the one
	 * updateAppLaunchTime saved.
	 */
	public static boolean isAppLaunchForFirstTime(Context context) throws PackageManager.NameNotFoundException {
		// With nothing saved, the default "" never equals a number, so a fresh install reports
		// true.
		String saved = Settings.getValue(context, LaunchTimeKey, "");
		return !saved.equals(String.valueOf(getPackageTime(context)));
	}

	public static void updateAppLaunchTime(Context context) throws PackageManager.NameNotFoundException {
		Settings.setValue(context, LaunchTimeKey, String.valueOf(getPackageTime(context)));
	}

	private static long getPackageTime(Context context) throws PackageManager.NameNotFoundException {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		// Milliseconds since the epoch; the value changes whenever the package is installed again
		// or updated.
		return info.lastUpdateTime;
	}

	/**
	 * Starts the installed app, or opens its store page when it is not installed.
	 */
	public static void lunchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		context.startActivity(intent);
	}
}
