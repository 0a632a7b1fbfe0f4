/*
 * Shows the list of news articles and opens one article in NewsDetailsActivity when it is tapped.
 * onCreate builds the views and loads data with the cache allowed, and pull-to-refresh loads again
 * with the cache turned off. Each load creates a new ContentManager that reports through two
 * listeners, one for the cached copy and one for the web service result. Both listeners pass data
 * to setData, which swaps the list held by the adapter. The intent extras set on a tap must use
 * the same keys that NewsDetailsActivity reads.
 */
package sa.gov.brivetra.news;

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

public class NewsActivity extends SherlockActivity {

	private ContentManager _contentManager;
	private PullToRefreshListView _listView;
	private NewsAdapter _adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Locale.initLocale(this);
		setTitle(R.string.activity_news_label);
		setContentView(R.layout.activity_news);

		initActionBar();
		initListView();
		
		// The first load allows the cache, so stored articles can appear before the web service
		// answers.
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only the ContentManager from the latest loadData call is cancelled, because each load
		// replaces the field.
		_contentManager.cancelTask();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Only the Up button is handled here, and it acts as Back; other items go to the
			// superclass.
			switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			}
		} catch (Exception ex) {
			Logger.log(this, "NewsActivity onOptionsItemSelected", ex);
		}
		return super.onOptionsItemSelected(item);
	}

	// private 
	
	private void initActionBar(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initListView(){
		try {
			_listView = (PullToRefreshListView) findViewById(R.id.listView);
			registerForContextMenu(_listView);
			// A pull calls loadData(false), which skips the cache. The service listener then calls
			// onRefreshComplete to stop the spinner.
			_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						loadData(false);
					} catch (Exception e) {
						Logger.log(NewsActivity.this, "NewsActivity initListView onRefresh", e);
					}
				}
			});

			_adapter = new NewsAdapter(this);
			_listView.setAdapter(_adapter);
			// The llEmpty view shows while the adapter has zero items; showEmptyImage later swaps
			// its progress indicator for the image.
			_listView.setEmptyView(findViewById(R.id.llEmpty));
			_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

					NewsInfo news = (NewsInfo)parent.getAdapter().getItem(position);
					Intent intent = new Intent(NewsActivity.this, NewsDetailsActivity.class);
					// These keys must match the ones read in NewsDetailsActivity.initView. The
					// date is formatted here, so the details screen gets a display string rather
					// than a Date.
					intent.putExtra("Title", news.getTitle());
					intent.putExtra("Description", news.getDetail());
					intent.putExtra("ImageUrl", news.getImage());
					intent.putExtra("ArticleDate", DateUtil.getDateForDisplay(NewsActivity.this, news.getDate()));
					startActivity(intent);
				}
			});
		} catch (ParseException e) {
			// The NewsAdapter constructor declares ParseException. If it is thrown, the list is
			// left without an adapter or click listener.
			Logger.log(this, "NewsActivity initListView", e);
		}
	}
	
	private void loadData(boolean enableCache){
		_contentManager = new ContentManager(this, new NewsWebService(Locale.getCurrentLanguage(this)), enableCache, new ContentManager.CacheListener() {
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onPostExecute(CacheObject cacheObject, boolean waitForWebService) {
				// A null cache with waitForWebService false means no data is coming, so the error
				// toast and empty image are shown. Otherwise the service listener decides what to
				// show.
				if(cacheObject == null){
					if(!waitForWebService){
						CommonHelper.showToast(NewsActivity.this, R.string.ErrorConnection);
						showEmptyImage();
					}
				}else{
					setData(cacheObject.object);
					// Only cached data sets the "last update" subtitle; fresh service results
					// leave it unchanged.
					getSupportActionBar().setSubtitle(getString(R.string.LastUpdate, cacheObject.dateTimeString));
				}
			}
		}, new ContentManager.ServiceListener() {
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onPostExecute(Object object, boolean cacheIsFound) {
				// The refresh spinner stops whatever the outcome, including null data.
				_listView.onRefreshComplete();
				if(object == null){
					// The empty image appears only when no cached list is already on screen.
					if(!cacheIsFound){
						showEmptyImage();
					}
				}else{
					setData(object);
				}
			}

			@Override
			public void onCancelled() {
				_listView.onRefreshComplete();
			}
		});
		
		_contentManager.loadContent();
	}
	
	@SuppressWarnings("unchecked")
	private void setData(Object o){
		// The cast relies on NewsWebService.parseSoap producing an ArrayList of NewsInfo. Its null
		// result never gets here, because both listeners check for null first.
		List<NewsInfo> list = (ArrayList<NewsInfo>)o;
		_adapter.setItem(list);
	}
	
	private void showEmptyImage(){
		findViewById(R.id.emptyLoadProgress).setVisibility(View.INVISIBLE);
		findViewById(R.id.emptyImage).setVisibility(View.VISIBLE);
	}

}
