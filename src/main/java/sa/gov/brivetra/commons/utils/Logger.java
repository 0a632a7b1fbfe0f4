/*
 * Logs an exception to logcat and, unless told not to, tells the user on the UI thread. SOAP
 * faults, I/O errors and XML parse errors get a short toast. Anything else opens a confirm dialog
 * that, on Yes, builds an email with the message and full stack trace and hands it to
 * CommonHelper.sendEmail.
 */
package sa.gov.brivetra.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.libs.common.CommonHelper;
import com.libs.common.DialogHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;

public class Logger {

	public static void log(final Context context, final String message, final Exception ex) {
		log(context, message, ex, true);
	}

	public static void log(final Context context, final String message, final Exception ex, final boolean displayError) {
		Log.e(Constant.LogTag, message, ex);

		if (displayError) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ex instanceof SoapFault) {
						CommonHelper.showToast(context, context.getString(R.string.SoapErrorConnection));
					} else if (ex instanceof IOException) {
						CommonHelper.showToast(context, context.getString(R.string.ErrorConnection));
					} else if (ex instanceof XmlPullParserException) {
						CommonHelper.showToast(context, context.getString(R.string.ErrorConnection));
					} else {
						// The Handler receives the dialog result; only Result_YES sends the
						// report.
						DialogHelper.confirm(context, context.getString(R.string.Error), context.getString(R.string.UnexpectedErrorAndSendError), new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == DialogHelper.Result_YES) {
									StringWriter sw = new StringWriter();
									ex.printStackTrace(new PrintWriter(sw));
									String ErrorMessage = sw.toString();
									String title = String.format("MOH>>Android>>%s>>Error", Constant.AppName);
									// The caller's message comes before the stack trace, separated
									// by a dashed divider.
									ErrorMessage = message + "  ---------------------------------------  " + ErrorMessage;
									
									String portalSupportEmail = "support@portal.example";
									
									CommonHelper.sendEmail(context, new String[] { portalSupportEmail }, title, ErrorMessage, title);
								}
								super.handleMessage(msg);
							}
						});
					}
				}
			});
		}
	}
}
