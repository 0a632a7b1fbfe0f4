/*
 * Static helpers with no shared state; each call builds its own formatter, intent or adapter. A
 * new SimpleDateFormat per call means the formatter, which is not thread-safe, is never shared
 * between threads. isOnline can raise the same kind of toast that showToast shows.
 */
package com.libs.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: strings, dates (always with Locale.US digits), connectivity, toasts, starting
 * activities, e-mail, spinners and ending the process.
 */
public class CommonHelper {
	public static boolean stringIsNullOrEmpty(String value) {
		// Only null and "" count as empty; a string of spaces does not.
		return value == null || value.length() == 0;
	}

	public static Date getDate(String date, String format) throws ParseException {
		// parse throws ParseException when the start of the text does not match the pattern. Any
		// text after a matching start is ignored.
		return new SimpleDateFormat(format, Locale.US).parse(date);
	}

	public static String getDateAsString(Date date, String format) throws ParseException {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	public static boolean isOnline(Context context, boolean showMessage) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		boolean online = info != null && info.isConnected();
		// The toast appears only when the caller asks for it and the device is offline.
		if (!online && showMessage)
			showToast(context, R.string.ErrorConnection);
		return online;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int messageRes) {
		Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
	}

	public static void startActivity(Context context, Class<?> activity) {
		context.startActivity(new Intent(context, activity));
	}

	public static void startActivity(Context context, Class<?> activity, String item) {
		Intent intent = new Intent(context, activity);
		// The started activity reads the string back under the extra key "item".
		intent.putExtra("item", item);
		context.startActivity(intent);
	}

	/**
	 * Ends the app's process; killSafely runs pending finalizers first.
	 */
	public static void killApp(boolean killSafely) {
		if (killSafely)
			System.runFinalization();
		// Ends the current process at once, so no onDestroy or other lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void sendEmail(Context context, String[] to, String subject, String body, String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the choice to apps that handle e-mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// The chooser is shown on every call, even when a default e-mail app is set.
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	/**
	 * The first row is the firstItemRes text, then the items themselves, shown by toString.
	 */
	public static void fillSpinner(Context context, Spinner spinner, List<?> items, int firstItemRes, final Typeface typeface) {
		List<Object> rows = new ArrayList<Object>();
		// Row 0 is the prompt, so the item at list index i sits at spinner position i + 1, and
		// callers must subtract one.
		rows.add(context.getString(firstItemRes));
		rows.addAll(items);

		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, R.layout.spinner_textview, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Both the closed spinner and each drop-down row get the typeface. The cast
				// assumes that spinner_textview's root view is a TextView.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTypeface(typeface);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getDropDownView(position, convertView, parent);
				view.setTypeface(typeface);
				return view;
			}
		};
		spinner.setAdapter(adapter);
	}
}
