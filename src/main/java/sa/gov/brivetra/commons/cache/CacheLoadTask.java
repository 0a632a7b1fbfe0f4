/*
 * Reads a cached object and its timestamp back from app settings on a background thread.
 * doInBackground takes two keys, the data key then the time key, in the order
 * CacheHelper.getCacheKeyName returns them. It deserializes the stored string, parses the
 * timestamp with Constant.DBDateTimeFormat and formats it for display through DateUtil. The result
 * is null unless both the object and the date come back, so callers can treat null as a cache
 * miss.
 */
package sa.gov.brivetra.commons.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.Date;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Serialize;
import sa.gov.brivetra.commons.utils.Settings;

public class CacheLoadTask extends AsyncTask<String, Void, CacheObject> {
	protected Context _context;
	
	public CacheLoadTask(Context context) {
		_context = context;
	}
	
	public void setContext(Context context){
		_context = context;
	}
	
	@Override
	protected CacheObject doInBackground(String... params) {
		// params must hold at least two entries, or indexing throws
		// ArrayIndexOutOfBoundsException.
		String objectKey = params[0];
		String objectTimeKey = params[1];
		
		CacheObject cacheObject = new CacheObject();
		cacheObject.objectKey = objectKey;
		cacheObject.object = getObject(_context, objectKey);
		
		Date changeDate = getObjectTime(_context, objectTimeKey);
		String changeDateString = "";
		// The display string stays empty when there is no date or no context; the null check below
		// still decides the result.
		if(changeDate != null && _context != null)
			changeDateString = DateUtil.getDateForDisplay(_context, changeDate, true);
				
		cacheObject.dateTimeKey = objectTimeKey;
		cacheObject.dateTimeString = changeDateString;
		cacheObject.dateTime = changeDate;
		
		if(cacheObject.object == null || cacheObject.dateTime == null)
			return null;
		
		return cacheObject;
	}
	
	private static Object getObject(Context context, String key) {
		Object data = null;
		if(context != null){
			// Any failure in reading or deserializing is swallowed and leaves data null, which
			// makes doInBackground return null.
			try {
				String serData = Settings.getValue(context, key, null);
				data = Serialize.fromString(serData);
			} catch (Exception e) {}
		}
		return data;
	}
	
	public static Date getObjectTime(Context context, String key) {
		Date data = null;
		if(context != null){
			// The empty default means a missing key skips parsing; a value that fails to parse
			// also yields null.
			String value = Settings.getValue(context, key, "");
		  	if(!CommonHelper.stringIsNullOrEmpty(value)) {
					try {
						data = CommonHelper.getDate(value, Constant.DBDateTimeFormat);
					} catch (ParseException e) {}
			}
		}
		return data;
	}

}
