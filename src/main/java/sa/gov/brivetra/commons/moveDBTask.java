/*
 * Replaces the app's database file with the copy packed in the assets, on a background thread
 * behind a progress dialog. A successful copy records the launch time. A failed copy cancels the
 * task, so onCancelled only closes the dialog.
 */
package sa.gov.brivetra.commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.App;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Logger;

public class moveDBTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog _dialog;
    private Context _context;

    public moveDBTask(Context context) {
        this._context = context;
    }

    @Override protected Boolean doInBackground(Void... unused) {
        Boolean isOk = true;
        try {
            String src  = Constant.DBAssetName; // "db/sa.gov.brivetra.db";
            // The folder that DataBaseHelper opens (Constant.DBPath on a phone's primary user).
            String dbPath = _context.getDatabasePath(Constant.DBName).getParent() + "/";
            String dest = dbPath + Constant.DBName;
            // The old file is deleted first so the copy replaces it whole.
            FileSystem.deleteFile(dest);
            FileSystem.copyFileFromAssets(_context, src, dbPath, Constant.DBName);
            // The thread is held two seconds before returning, so the dialog stays up at least
            // that long.
            SystemClock.sleep(2000);
        } catch (Exception e) {
            _dialog.dismiss();
            Logger.log(_context, "moveDBTask copyFileFromAssets", e);
            isOk = false;
            // Cancelling makes the framework call onCancelled instead of onPostExecute, so the
            // launch time is not recorded.
            cancel(true);
        }
        return isOk;
    }

    @Override protected void onPreExecute() {
        _dialog = ProgressDialog.show(_context, "", _context.getString(R.string.FirstTimeDBInit));
    }

    @Override protected void onPostExecute(Boolean result) {
        try {
            if(_dialog != null) _dialog.dismiss();
            // Reached only when the copy succeeded, since failure cancels the task.
            App.updateAppLaunchTime(_context);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(_context, "onPostExecute updateAppLaunchTime", e);
        }
    }

    @Override protected void onCancelled(Boolean result) {
        if(_dialog != null) _dialog.dismiss();
    }
}
