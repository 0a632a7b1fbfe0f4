/*
 * Builds and shows an AlertDialog whose two buttons each post a message to the caller's Handler.
 * The answer therefore arrives later, on the Handler's thread, rather than as a return value.
 */
package com.libs.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Yes/No confirmation dialogs that report the answer to a Handler.
 */
public class DialogHelper {
	public static final int Result_YES = 1;
	public static final int Result_NO = 2;

	/**
	 * Sends the handler a Message whose what is Result_YES or Result_NO.
	 */
	public static void confirm(Context context, String title, String message, final Handler handler) {
		// Dismissing the dialog without pressing a button, for example with the back key, sends no
		// message at all.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// obtainMessage binds the message to this handler, and sendToTarget queues
						// it there.
						handler.obtainMessage(Result_YES).sendToTarget();
					}
				})
				.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.obtainMessage(Result_NO).sendToTarget();
					}
				})
				.show();
	}
}
