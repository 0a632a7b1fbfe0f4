/*
 * Runs one Service's call() off the UI thread as an AsyncTask, and yields its result, or null when
 * the call fails.
 */
package sa.gov.brivetra.commons.webservice;

import android.content.Context;
import android.os.AsyncTask;

import sa.gov.brivetra.commons.utils.Logger;

public class ServiceCallTask extends AsyncTask<Service, Void, Object> {
    protected Context _context;

    public ServiceCallTask(Context context) {
        _context = context;
    }

    public void setContext(Context context) {
        _context = context;
    }

    /**
     * Only the first service is called. Any exception, including one from an empty argument array,
     * gives null, and it is logged only when a context is set.
     */
    @Override
    protected Object doInBackground(Service... params) {
        Object result = null;
        try {
            Service service = params[0];
            result = service.call();
        } catch (Exception ex) {
            if (_context != null) {
                Logger.log(_context, ex.getMessage(), ex);
            }
        }

        return result;
    }
}
