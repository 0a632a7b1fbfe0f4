/*
 * Writes a CacheObject to app settings on a background thread: the object serialized to a string
 * under objectKey, then dateTimeString under dateTimeKey.
 */
package sa.gov.brivetra.commons.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.io.Serializable;

import sa.gov.brivetra.commons.utils.Serialize;
import sa.gov.brivetra.commons.utils.Settings;

public class CacheSaveTask extends AsyncTask<Void, Void, Void> {
	protected Context _context;
	protected CacheObject _cacheObject;
	
	public CacheSaveTask(Context context, CacheObject cacheObject) {
		_context = context;
		_cacheObject = cacheObject;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The object must be Serializable. Because this write comes first, a cast or
			// serialization failure lands in the catch below and neither value is written.
			save(_context, _cacheObject.objectKey, Serialize.toString((Serializable)_cacheObject.object));
			save(_context, _cacheObject.dateTimeKey, _cacheObject.dateTimeString);
		} catch (Exception e) {
			
		}
		return null;
	}
	
	private static void save(Context context, String key, String value) {
		// With a null context nothing is stored and no error is raised.
		if(context != null)
			Settings.setValue(context, key, value);
	}

}
