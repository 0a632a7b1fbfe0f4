package sa.gov.brivetra.commons.cache;

import android.content.Context;

import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.webservice.Service;

public class CacheHelper {

	/**
	 * @return a string array with the cached data key as first element and the cache time key as second element
	 */
	public static String[] getCacheKeyName(Context context, Service svc){
		String lang = Locale.getCurrentLanguage(context).toString();
		
		// Keys include the current UI language so each language is cached separately: method name
		// "GetNews" gives "GetNews_Arabic" and "GetNews_Arabic_CacheTime".
		String key = svc.getMethodName() + "_" + lang;
		String keyChangeDate = svc.getMethodName() + "_" + lang + "_CacheTime";
		
		String [] list = {key, keyChangeDate};
		
		return list;
	}
	
}
