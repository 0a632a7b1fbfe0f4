/*
 * Runs the sync in the background behind a horizontal progress dialog whose maximum is the
 * expected item count. A StaffSync and then a DeletedStaffSync run in that order with the same
 * since-date. Each gets this task so it can check cancellation and call updateProgress, which
 * raises a counter and shows it in the dialog. The start time is saved as the new app sync date
 * only when every step returns true.
 */
package sa.gov.brivetra.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.contact.sync.DeletedStaffSync;
import sa.gov.brivetra.contact.sync.StaffSync;

public class SyncTask extends AsyncTask<Void, Integer, Boolean> {

	private ProgressDialog _updateProgressDialog = null;
	private int _syncCounter;
	protected Context _context;
	protected int _maxCount;
	private Date _syncStartDate;
	private String _lastUpdateDate;

	/**
	 * The dialog is built here, so the context must already be usable for UI.
	 */
	public SyncTask(Context context, int maxCount, String lastUpdateDate) {
		_context = context;
		_maxCount = maxCount;
		_lastUpdateDate = lastUpdateDate;
		_syncCounter = 0;
		initProgressDialog();
	}

	public void setContext( Context context) {
		_context = context;
	}

	@Override
	protected void onPreExecute() {
		// Taken before any step runs, so records changed during the run are still newer than the
		// saved date next time.
		_syncStartDate = Calendar.getInstance().getTime();
		_updateProgressDialog.show();
	}

	/**
	 * Called by the steps on the background thread. publishProgress passes the value to
	 * onProgressUpdate on the UI thread. The counter is not capped at _maxCount.
	 */
	public void updateProgress() {
		publishProgress(++_syncCounter);
		Log.v(Constant.LogTag, "Counter: " + _syncCounter);

	}

	public Context getContext() {
		return _context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		boolean result = true;

		try {
			List<Sync> syncs = new ArrayList<Sync>();
			syncs.add(new StaffSync(this, _lastUpdateDate));
			syncs.add(new DeletedStaffSync(this, _lastUpdateDate));
			// The first step that returns false stops the loop with false, and an exception also
			// gives false.
			for (Sync sync: syncs) {
				result = sync.sync();
				if (!result) {
					break;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	protected void onPostExecute( Boolean isSyncFinish) {

		try {

			// Only full success moves the stored date. On false or a null context the old date
			// stays, so the next check counts from it again.
			if (_context != null && isSyncFinish) {

				SyncLastDatesDAO syncLastDAO = SyncLastDatesDAO.getInstance(_context);
				syncLastDAO.updateAppSyncLastUpdateDate(_syncStartDate);

				Toast.makeText(_context, _context.getString(R.string.sync_finish_message), Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {

			Log.v("SyncTask", "Exception onPostExecute");

		} finally {
			// Dismissed on every path, including when saving the date throws.
			if (_updateProgressDialog != null) {
				_updateProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onProgressUpdate( Integer... progress) {

		_updateProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onCancelled( Boolean isSyncFinish) {

		// After a cancel, onPostExecute does not run, so the stored date is not moved.
		if (_context != null) {
			Toast.makeText(_context, _context.getString(R.string.sync_cancel_message), Toast.LENGTH_SHORT).show();
		}
	}

	public void hideProgressDialog() {

		if (_updateProgressDialog != null && _updateProgressDialog.isShowing()) {
			_updateProgressDialog.dismiss();
		}
	}

	private void initProgressDialog() {

		_updateProgressDialog = new ProgressDialog(_context);
		_updateProgressDialog.setTitle(_context.getString(R.string.sync_start_title));
		_updateProgressDialog.setMessage(_context.getString(R.string.sync_start_message));
		_updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_updateProgressDialog.setButton(_context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which) {
				_updateProgressDialog.dismiss();
				cancel(true);
			}
		});
		// Back cannot close the dialog, so its button is how the user stops the task.
		_updateProgressDialog.setCancelable(false);
		_updateProgressDialog.setMax(_maxCount);

	}
}
