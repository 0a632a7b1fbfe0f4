/*
 * Shows the portal news list. ContentManager loads it from the cache and/or PortalNewsWebService,
 * and the results go into a PortalNewsAdapter inside a pull-to-refresh list. The first load may
 * use the cache; a pull runs a new load that skips it. The cache listener fills the list and the
 * last-update subtitle, the service listener fills the list and ends the refresh indicator, and
 * both show the empty image when no data is available. Tapping a row opens
 * PortalNewsDetailsActivity with the article's fields as extras.
 */
package sa.gov.brivetra.portalnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.ContentManager;
import sa.gov.brivetra.commons.cache.CacheObject;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.main.FooterMainView;

public class PortalNewsActivity extends SherlockActivity
{
    private PullToRefreshListView _listView;
    private PortalNewsAdapter _adapter;
    private ContentManager _contentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before setTitle and setContentView, so any locale change it makes applies to the
        // title and the inflated layout.
        Locale.initLocale(this);

        setTitle(R.string.activity_portal_news_label);
        setContentView(R.layout.activity_portal_news);

        initActionBar();

        // Must run before loadData, whose callbacks use _listView and _adapter.
        initListView();

        // true lets ContentManager answer from its cache first.
        loadData(true);

        FooterMainView footer = (FooterMainView)findViewById(R.id.footerMainView);

        footer.setTab(FooterMainView.Tab.NewsTab);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Each loadData call replaces _contentManager, so this cancels the task that was started
        // last.
        _contentManager.cancelTask();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            switch (item.getItemId())
            {
                case android.R.id.home:
                    // The action-bar home button acts as back; returning true marks the item as
                    // handled.
                    onBackPressed();

                    return true;
                default:
                    break;
            }
        }
        catch (Exception ex)
        {
            Logger.log(this, "PortalNewsActivity onCreateOptionsMenu", ex);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initActionBar()
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initListView()
    {
        try
        {
            _listView = (PullToRefreshListView)findViewById(R.id.listView);
            registerForContextMenu(_listView);

            // A pull starts a fresh load that bypasses the cache; any exception from starting it
            // is only logged.
            _listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
            {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView)
                {
                    try
                    {
                        loadData(false);
                    }
                    catch(Exception e)
                    {
                        Logger.log(PortalNewsActivity.this,
                                   "PortalNewsActivity initListView onRefresh",
                                   e);
                    }
                }
            });

            // The adapter starts empty; its constructor declares ParseException, which is why this
            // block catches that type.
            _adapter = new PortalNewsAdapter(this);
            _listView.setAdapter(_adapter);

            // llEmpty is shown while the adapter has no items; showEmptyImage switches its
            // contents from the progress indicator to the image.
            _listView.setEmptyView(findViewById(R.id.llEmpty));

            _listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView,
                                        View view,
                                        int i,
                                        long l)
                {
                    // Reads the item through the adapter the click came from, so position i is
                    // resolved by the same adapter that laid out the rows, including any header
                    // rows the list adds.
                    PortalNewsInfo portalNews =
                        (PortalNewsInfo)adapterView.getAdapter().getItem(i);

                    Intent intent = new Intent(PortalNewsActivity.this,
                                               PortalNewsDetailsActivity.class);

                    intent.putExtra("Title", portalNews.getTitle());
                    intent.putExtra("Description", portalNews.getDetail());
                    intent.putExtra("ImageUrl", portalNews.getImage());

                    // A null date is sent as an empty string, so the details screen shows a blank
                    // date.
                    if(portalNews.getDate() != null)
                        intent.putExtra("ArticleDate",
                                        DateUtil.getDateForDisplay(PortalNewsActivity.this,
                                                                   portalNews.getDate()));
                    else
                        intent.putExtra("ArticleDate", "");

                    // Items built by PortalNewsWebService.parseSoap carry an empty string here.
                    intent.putExtra("MoreLink", portalNews.getMoreLink());

                    startActivity(intent);
                }
            });
        }
        catch(ParseException e)
        {
            Logger.log(this, "PortalNewsActivity initListView   ", e);
        }
    }

    private void loadData(boolean useCache)
    {
        _contentManager = new ContentManager(PortalNewsActivity.this,
                                             new PortalNewsWebService(Locale.getCurrentLanguage(PortalNewsActivity.this)),
                                             /* use cache */ useCache,
                                             new ContentManager.CacheListener()
                                             {
                                                 @Override
                                                 public void onPreExecute()
                                                 {
                                                 }

                                                 @Override
                                                 public void onPostExecute(CacheObject cacheObject,
                                                                           boolean isWaitForWebService)
                                                 {
                                                     // With no cache: if the web service result is still
                                                     // on its way, wait for it silently; otherwise report
                                                     // the connection error and show the empty image.
                                                     if(cacheObject == null)
                                                     {
                                                         if(!isWaitForWebService)
                                                         {
                                                             CommonHelper.showToast(PortalNewsActivity.this,
                                                                                    R.string.ErrorConnection);

                                                             showEmptyImage();
                                                         }
                                                     }
                                                     else
                                                     {
                                                         setData(cacheObject.object);

                                                         // The subtitle shows cacheObject.dateTimeString
                                                         // through the LastUpdate string resource.
                                                         getSupportActionBar().setSubtitle(getString(R.string.LastUpdate,
                                                                                                     cacheObject.dateTimeString));
                                                     }
                                                 }
                                             },
                                             new ContentManager.ServiceListener()
                                             {
                                                 @Override
                                                 public void onPreExecute()
                                                 {
                                                 }

                                                 @Override
                                                 public void onPostExecute(Object object,
                                                                           boolean isShowingCache)
                                                 {
                                                     // Ends the pull-to-refresh indicator whether or not
                                                     // data arrived.
                                                     _listView.onRefreshComplete();

                                                     if(object == null)
                                                     {
                                                         // A failed call keeps any cached list on screen; the
                                                         // empty image appears only when no cache is showing.
                                                         if(!isShowingCache)
                                                             showEmptyImage();
                                                     }
                                                     else
                                                     {
                                                         setData(object);
                                                     }
                                                 }

                                                 @Override
                                                 public void onCancelled()
                                                 {
                                                     // A cancelled load must also end the refresh
                                                     // indicator so that it does not stay visible.
                                                     _listView.onRefreshComplete();
                                                 }
                                             });

        _contentManager.loadContent();
    }

    private void setData(Object object)
    {
        // Unchecked cast: the object must be a List of PortalNewsInfo, which is what
        // PortalNewsWebService.parseSoap returns.
        List<PortalNewsInfo> data = (ArrayList<PortalNewsInfo>)object;

        _adapter.setItem(data);
    }

    private void showEmptyImage()
    {
        // Replaces the loading indicator inside the empty view with the empty image.
        findViewById(R.id.emptyLoadProgress).setVisibility(View.INVISIBLE);
        findViewById(R.id.emptyImage).setVisibility(View.VISIBLE);
    }


}
