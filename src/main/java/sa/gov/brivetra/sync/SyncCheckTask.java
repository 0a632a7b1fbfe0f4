/*
 * Checks in the background whether a sync is worth running. It reads the stored app sync date,
 * sends it as the since-date to two count services and adds their results. Back on the UI thread,
 * a positive sum opens a confirm dialog, and a yes hands the count and the date string to the
 * StartSync listener. An optional progress dialog covers the search and is dismissed once the
 * result arrives, and a zero count shows a toast only when asked.
 */
package sa.gov.brivetra.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.libs.common.CommonHelper;
import com.libs.common.DialogHelper;

import java.text.ParseException;
import java.util.Date;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.contact.webservice.DeletedStaffCountService;
import sa.gov.brivetra.contact.webservice.StaffCountService;

public class SyncCheckTask extends AsyncTask<Void, Void, Integer> {

	private ProgressDialog _findUpdateProgressDialog = null;

	protected Context _context;
	private StartSync _listener;
	private boolean _notifyWhenSearchForUpdate;
	private boolean _notifyWhenNoUpdate;
	/**
	 * Since-date string set in doInBackground and read in onPostExecute when the listener is
	 * called.
	 */
	String lastDate;

	public SyncCheckTask(Context context, boolean notifyWhenSearchForUpdate, boolean notifyWhenNoUpdate,
			StartSync listener) {
		_context = context;
		_listener = listener;
		_notifyWhenSearchForUpdate = notifyWhenSearchForUpdate;
		_notifyWhenNoUpdate = notifyWhenNoUpdate;

		// The dialog is shown here and again in onPreExecute. Its button dismisses it and cancels
		// the task, and AsyncTask then calls onCancelled instead of onPostExecute.
		if (_notifyWhenSearchForUpdate) {
			_findUpdateProgressDialog = new ProgressDialog(_context);
			_findUpdateProgressDialog.setTitle(_context.getString(R.string.sync_search_for_update_title));
			_findUpdateProgressDialog.setMessage(_context.getString(R.string.sync_search_for_update_message));
			_findUpdateProgressDialog.setCancelable(false);
			_findUpdateProgressDialog.setButton(_context.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick( DialogInterface dialog, int which) {
							_findUpdateProgressDialog.dismiss();
							cancel(true);
						}
					});
			_findUpdateProgressDialog.show();
		}
	}

	/**
	 * onPostExecute and onCancelled show nothing while the context is null.
	 */
	public void setContext( Context context) {
		_context = context;
	}

	public void setListener( StartSync listener) {
		_listener = listener;
	}

	@Override
	protected void onPreExecute() {

		Log.v("SyncCheckTask", "onPreExecute");

		if (_notifyWhenSearchForUpdate) {
			_findUpdateProgressDialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Stays 0 on any failure, because the sum is the only assignment that follows, so an error
		// reads as no update.
		Integer itemCounts = 0;

		try {
			SyncLastDatesDAO syncLastDAO = SyncLastDatesDAO.getInstance(_context);
			Date lastUpdate = syncLastDAO.getAppSyncLastUpdateDate();

			lastDate = getDateAsString(lastUpdate);
			StaffCountService staffCountService = new StaffCountService(lastDate);
			Integer staffCount = (Integer) staffCountService.call();
			DeletedStaffCountService deletedStaffCountService = new DeletedStaffCountService(lastDate);
			// Unboxing a null from either service throws and lands in the catch. Example: 3
			// changed and 2 deleted give 5.
			itemCounts = (Integer) deletedStaffCountService.call() + staffCount;

		} catch (Exception e) {

			e.printStackTrace();
		}

		// A cancelled check reports 0 so that no sync can be offered.
		if (isCancelled()) {

			itemCounts = 0;
		}

		if (itemCounts == null) {
			itemCounts = 0;
		}

		return itemCounts;
	}

	@Override
	protected void onPostExecute(final Integer syncItemCounts) {

		Log.v("SyncCheckTask", "onPostExecute");

		try {

			if (_context == null) {
				return;
			}

			// Only a positive count offers the sync. The listener gets that count and the date
			// string it was based on.
			if (syncItemCounts > 0) {

				DialogHelper.confirm(_context, _context.getString(R.string.sync_found_new_update_title),
						_context.getString(R.string.sync_found_new_update_message), new Handler() {
							@Override
							public void handleMessage( Message msg) {
								// Any answer other than yes does nothing.
								if (msg.what == DialogHelper.Result_YES) {
									if (_listener != null) {
										_listener.sync(syncItemCounts, lastDate);
									}
								}
							}
						});

			} else if (_notifyWhenNoUpdate) {

				Toast.makeText(_context, _context.getString(R.string.sync_no_new_update_message), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {

			Log.v("SyncCheckTask", "Exception onPostExecute");

		} finally {

			// Runs on every path, so the search dialog never outlives the result.
			if (_findUpdateProgressDialog != null) {
				_findUpdateProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onCancelled( Integer syncItemCounts) {

		if (_context != null) {
			Toast.makeText(_context, _context.getString(R.string.sync_check_cancel_message), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void hideDialog() {

		if (_findUpdateProgressDialog != null && _findUpdateProgressDialog.isShowing()) {
			_findUpdateProgressDialog.dismiss();
		}
	}

	/**
	 * Called on the UI thread once the user confirms the sync.
	 */
	public interface StartSync {

		void sync( int syncItemCounts, String lastUpdateDate);

	}

	/**
	 * A null date falls back to the web service start constant. Any other date is formatted in the
	 * web service date-time format.
	 */
	private String getDateAsString( Date lastDate) throws ParseException {

		String lastUpdateDate;

		if (lastDate != null) {

			lastUpdateDate = CommonHelper.getDateAsString(lastDate, Constant.WebServiceDateTimeFormat);

		} else {
			lastUpdateDate = Constant.WebServiceStartDateTime;
		}

		return lastUpdateDate;
	}

}
