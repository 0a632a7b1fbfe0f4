/*
 * Loads one service's content either from the cache first or straight from the web service, and
 * reports each stage to two listener interfaces. With caching on, a cache load task reads the
 * entry named by the service's cache keys, and the cache listener gets that entry plus a flag that
 * is true only when the entry is missing or over an hour old and the device is online; that flag
 * then starts a service call. A non-null service result goes to the service listener and is then
 * saved back to the cache with the current time. After cancelTask clears the context, the
 * post-execute and cancel callbacks skip the listeners.
 */
package sa.gov.brivetra.commons;

import android.content.Context;
import android.os.AsyncTask;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import sa.gov.brivetra.commons.cache.CacheHelper;
import sa.gov.brivetra.commons.cache.CacheLoadTask;
import sa.gov.brivetra.commons.cache.CacheObject;
import sa.gov.brivetra.commons.cache.CacheSaveTask;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.commons.webservice.Service;
import sa.gov.brivetra.commons.webservice.ServiceCallTask;
import sa.gov.brivetra.commons.webservice.SoapObjectService;

/*************************************************
 * ContentManager class used to load content from cache or from service.
 * 
 ************************************************/
public class ContentManager {
    private AsyncTask<String, Void, CacheObject> _loadCacheTask = null;
    private AsyncTask<Service, Void, Object> _callWebServiceTask = null;
    private Context _context;
    private Service _service;
    private final long HOUR_IN_MILLI_SECOND = 1000*60*60;
    /**
     * Entries older than this, 3,600,000 ms, count as stale in isCacheTimeOutDated.
     */
    private final long CACHE_EXPIRED_INTERVAL = HOUR_IN_MILLI_SECOND; // 1-Hour;
    private boolean _enableCache;
    private CacheListener _cacheListener;
    private ServiceListener _serviceListener;

    public ContentManager(Context context,
                          Service service,
                          boolean enableCache,
                          CacheListener cacheListener,
                          ServiceListener serviceListener) {
        this._context = context;
        this._service = service;
        this._enableCache = enableCache;
        this._cacheListener = cacheListener;
        this._serviceListener = serviceListener;
    }

    /**
     * With caching off the service call runs at once, and the service listener receives true as
     * its cacheIsFound flag on this path.
     */
    public void loadContent() {
        if (_enableCache) {
            loadContentFromCache();
        } else {
            loadContentFromService(true);
        }
    }
    
    /**
     * Clears the context here and in each started task, so later post-execute and cancel callbacks
     * skip the listeners; only the service call is actually cancelled, while the cache read runs
     * to its end.
     */
    public void cancelTask() {
        _context = null;
        if (_loadCacheTask != null) {
            // TODO Cancel task?
            ((CacheLoadTask) _loadCacheTask).setContext(null);
        }
        if (_callWebServiceTask != null) {
            ((ServiceCallTask) _callWebServiceTask).setContext(null);
            _callWebServiceTask.cancel(true);
        }
    }

    private void loadContentFromCache() {
        _loadCacheTask = new CacheLoadTask(_context) {
            @Override protected void onPreExecute() {
                _cacheListener.onPreExecute();
            }

            @Override protected void onPostExecute(CacheObject cacheObject){
                if(_context != null) {
                    boolean cacheIsFound = cacheObject == null ? false : true;
                    boolean updateContentFromWebService = isCacheTimeOutDated(cacheObject);
                    // A refresh needs both a stale or missing entry and a connection; offline, the
                    // listener gets only the cached object, which may be null.
                    updateContentFromWebService = CommonHelper.isOnline(_context, false) &&
                                                  updateContentFromWebService;
                    _cacheListener.onPostExecute(cacheObject, updateContentFromWebService);
                    // Whether an entry existed is passed on and reaches the service listener as
                    // cacheIsFound.
                    if(updateContentFromWebService) loadContentFromService(cacheIsFound);
                }
            }
        };
        _loadCacheTask.execute(getCacheKeyName());
    }

    private void loadContentFromService(final boolean cacheIsFound) {
        _callWebServiceTask = new ServiceCallTask(_context) {
            @Override protected void onPreExecute() {
                _serviceListener.onPreExecute();
            }

            @Override protected void onPostExecute(Object object) {
                try {
                    if(_context != null) {
                        _serviceListener.onPostExecute(object, cacheIsFound);
                        // The listener is told first, and the cache save then starts on its own
                        // task.
                        updateCache(object);
                    }
                } catch (Exception ex) {
                    Logger.log(_context, "ContentManager loadContentFromService onPostExecute", ex);
                }
            }

            @Override protected void onCancelled(Object object) {
                try {
                    if(_context != null) {
                        _serviceListener.onCancelled();
                    }
                } catch (Exception ex) {
                    Logger.log(_context, "ContentManager loadContentFromService onCancelled", ex);
                }
            }
        };
        // The cast requires the constructor's service to be a SoapObjectService, or a
        // ClassCastException is thrown here.
        _callWebServiceTask.execute((SoapObjectService) _service);
    }

    /**
     * updateCache reads index 0 as the object key and index 1 as the timestamp key, so the
     * returned array must hold both.
     */
    private String[] getCacheKeyName() {
        return CacheHelper.getCacheKeyName(_context, _service);
    }

    private void updateCache(Object object) {
        // A null result is not cached, so any older entry stays in place.
        if (object != null) {
            try {
                String[] keys = getCacheKeyName();
                CacheObject cacheObject = new CacheObject();
                cacheObject.object = object;
                cacheObject.objectKey = keys[0];
                // The save time is stored as text in the DB date format, for example "2020-03-05
                // 14:07:00".
                cacheObject.dateTimeString = CommonHelper.getDateAsString(Calendar.getInstance().getTime(), Constant.DBDateTimeFormat);
                cacheObject.dateTimeKey = keys[1];
                new CacheSaveTask(_context, cacheObject).execute();
            } catch (ParseException e) { }
        }
    }

    /**
     * A missing entry counts as stale. Example: an entry saved 90 minutes ago gives 5,400,000 ms,
     * above 3,600,000, so it is refreshed; at exactly one hour the strict comparison keeps it.
     */
    private boolean isCacheTimeOutDated(CacheObject cacheObject) {
        boolean updateContent = true;
        if (cacheObject != null) {
            Date oldTime = cacheObject.dateTime;
            Calendar currentTimeCalendar = Calendar.getInstance();
            Date currentTime = currentTimeCalendar.getTime();
            long cachedInterval = currentTime.getTime() - oldTime.getTime();
            updateContent = (cachedInterval > CACHE_EXPIRED_INTERVAL);
        }
        return updateContent;
    }

    public interface CacheListener {
        void onPreExecute();
        /**
         * updateContent true means a service call starts right after this callback.
         */
        void onPostExecute(CacheObject cacheObject, boolean updateContent);
    }

    public interface ServiceListener {
        void onPreExecute();
        /**
         * cacheIsFound tells whether a cached entry existed before this result arrived.
         */
        void onPostExecute(Object result, boolean cacheIsFound);
        void onCancelled();
    }
}
