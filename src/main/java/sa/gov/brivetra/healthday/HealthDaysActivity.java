/*
 * Shows the current Hijri year's health days in a pull-to-refresh list, and lets the user open a
 * day's details or add the day to the device calendar. onCreate builds the list and adapter, then
 * loads data with the cache allowed; a pull-down reloads with it off. Each load builds a new
 * ContentManager around a HealthDaysWebService, and both its cache and service callbacks pass a
 * List of HealthDayInfo to setData, which swaps it into the adapter. The context menu and click
 * handlers read items back from that adapter. onDestroy cancels the manager from the last load.
 */
package sa.gov.brivetra.healthday;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.ContentManager;
import sa.gov.brivetra.commons.ContentManager.CacheListener;
import sa.gov.brivetra.commons.ContentManager.ServiceListener;
import sa.gov.brivetra.commons.cache.CacheObject;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class HealthDaysActivity extends SherlockActivity
{

	/**
	 * Item id of the only context-menu entry; onContextItemSelected matches on it.
	 */
	private static final int ADD_TO_CALENDAR = 1;

	private PullToRefreshListView _listView;
	private HealthDaysAdapter _adapter;
	private ContentManager _contentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Locale.initLocale(this);

		this.setTitle(R.string.activity_health_days_label);

		setContentView(R.layout.activity_health_days);

		// Order matters: initListView creates _listView and _adapter, which the loadData callbacks
		// use, so it must run first. Passing true lets cached data be used on this first load.
		initActionBar();
		initListView();
		loadData(true);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels only the manager created by the most recent loadData call; the call from
		// onCreate means the field is set by now.
		_contentManager.cancelTask();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		try
		{
			MenuInflater inflater = getSupportMenuInflater();
			inflater.inflate(R.menu.menu_healthday_note, menu);
		}
		catch (Exception ex)
		{
			Logger.log(this, "HealthDaysActivity onCreateOptionsMenu", ex);
			// A failed inflate is logged, and the method still returns true, like the normal path.
			return true;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			switch (item.getItemId())
			{
				case android.R.id.home:
					onBackPressed();
					return true;
				// This item only shows the addToCalendarNote text and then breaks out, so the call
				// still reaches the superclass. Adding a day is done from the long-press menu.
				case R.id.miAddDay:
					Toast.makeText(this, getString(R.string.addToCalendarNote), Toast.LENGTH_LONG).show();
					break;
			}
		}
		catch (Exception ex)
		{
			Logger.log(this, "HealthDaysActivity onCreateOptionsMenu", ex);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		try
		{
			super.onCreateContextMenu(menu, v, menuInfo);

			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			// The menu position is taken as one ahead of the adapter index, so one is subtracted;
			// onContextItemSelected applies the same shift.
			final HealthDayInfo healthDay = (HealthDayInfo) _adapter.getItem(info.position - 1);

			menu.setHeaderTitle(healthDay.getTitle());
			menu.setHeaderIcon(R.drawable.ic_health_days);

			// Group 0, order 1; the selection is handled in onContextItemSelected.
			menu.add(0, ADD_TO_CALENDAR, 1, R.string.addToCalendar);
		}
		catch (Exception ex)
		{
			Logger.log(this, "HealthDaysActivity onCreateContextMenu", ex);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		try
		{
			if (item.getItemId() == ADD_TO_CALENDAR)
			{
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
				HealthDayInfo healthDay = (HealthDayInfo) _adapter.getItem(info.position - 1);

				// The start and end dates go through Calendar to get the epoch milliseconds the
				// calendar extras expect.
				Calendar from = Calendar.getInstance();
				from.setTime(healthDay.getStartDate());
				Calendar to = Calendar.getInstance();
				to.setTime(healthDay.getEndDate());

				// Opens an event editor prefilled as an all-day event that repeats yearly, with
				// the day's title and date range, rather than inserting the event directly.
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra(Events.ALL_DAY, true);
				intent.putExtra(Events.RRULE, "FREQ=YEARLY");
				intent.putExtra(Events.TITLE, healthDay.getTitle());
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, from.getTimeInMillis());
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, to.getTimeInMillis());
				startActivity(intent);
				return true;
			}
		}
		catch (Exception ex)
		{
			Logger.log(this, "HealthDaysActivity onCreateContextMenu", ex);
			return false;
		}
		// Any other item id is reported as not handled.
		return false;
	}

	private void initActionBar()
	{
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initListView()
	{
		try
		{
			_listView = (PullToRefreshListView) this.findViewById(R.id.listView);

			// The inner ListView is registered, not the wrapper, so a long press on a row raises
			// onCreateContextMenu.
			registerForContextMenu(_listView.getRefreshableView());

			_listView.setOnRefreshListener(new OnRefreshListener<ListView>()
			{
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						// Pull-to-refresh reloads with enableCache false, unlike the first load
						// from onCreate.
						loadData(false);
					}
					catch (Exception ex)
					{
						Logger.log(HealthDaysActivity.this, "HealthDaysFragment initListView onRefresh", ex);
					}
				}
			});

			_adapter = new HealthDaysAdapter(this);
			// llEmpty is shown while the list has no rows; the cache onPreExecute also makes it
			// visible.
			_listView.setEmptyView(this.findViewById(R.id.llEmpty));
			_listView.setAdapter(_adapter);
			_listView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
				{
					// The item is read from the parent's own adapter at the clicked position, with
					// no one-row shift.
					HealthDayInfo healthDay = (HealthDayInfo) parent.getAdapter().getItem(position);
					// Tags are stripped only to measure the text. For example, "<p>Hi</p>" becomes
					// "Hi", length 2, which is under 5, so a toast is shown. The details screen
					// gets the raw HTML description.
					String description = healthDay.getDescription().replaceAll("<[^>]*>", "").trim();
					Log.v(Constant.LogTag, healthDay.getDescription());
					Log.v(Constant.LogTag, description);
					if (description.length() < 5)
					{
						Toast.makeText(HealthDaysActivity.this,
								HealthDaysActivity.this.getString(R.string.activity_health_days_no_description), Toast.LENGTH_SHORT)
								.show();

					}
					else
					{
						Intent intent = new Intent(HealthDaysActivity.this, HealthDayDetailsActivity.class);
						intent.putExtra("Title", healthDay.getTitle());
						intent.putExtra("Description", healthDay.getDescription());
						startActivity(intent);
					}
				}
			});

		}
		catch (ParseException ex)
		{
			Logger.log(this, "HealthDaysActivity initListView", ex);
		}
	}

	private void showEmptyImage()
	{
		// Hides the progress view and shows the empty image; it is used when neither the cache nor
		// the service gave data.
		HealthDaysActivity.this.findViewById(R.id.emptyLoadProgress).setVisibility(View.INVISIBLE);
		HealthDaysActivity.this.findViewById(R.id.emptyImage).setVisibility(View.VISIBLE);
	}

	private void loadData(boolean enableCache)
	{
		// A new ContentManager replaces the field on each call. The request uses the current Umm
		// al-Qura year and the current language.
		_contentManager = new ContentManager(this, new HealthDaysWebService(DateUtil.getUmmAlquraCurrentYear(this),
				Locale.getCurrentLanguage(this)), enableCache, new CacheListener()
		{

			@Override
			public void onPreExecute()
			{
				findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute(CacheObject cacheObject, boolean enableService)
			{
				// With no cached object, the error toast and empty image appear only when the
				// service is disabled; otherwise the service callback decides what to show.
				if (cacheObject == null)
				{
					if (!enableService)
					{
						CommonHelper.showToast(HealthDaysActivity.this, R.string.ErrorConnection);
						showEmptyImage();
					}
				}
				else
				{
					setData(cacheObject.object);
					// The subtitle shows the cache's dateTimeString inside the LastUpdate text.
					HealthDaysActivity.this.getSupportActionBar().setSubtitle(
							getString(R.string.LastUpdate, cacheObject.dateTimeString));
				}

			}
		}, new ServiceListener()
		{

			@Override
			public void onPreExecute()
			{
			}

			@Override
			public void onPostExecute(Object data, boolean cacheIsFound)
			{
				// The pull indicator is ended on every service result, whether it has data or not.
				_listView.onRefreshComplete();
				if (data == null)
				{
					// Null data shows the empty image only when no cache was found, so any cached
					// list stays on screen.
					if (!cacheIsFound)
					{
						showEmptyImage();
					}
				}
				else
				{

					setData(data);
				}
			}

			@Override
			public void onCancelled()
			{
				// A cancelled task also ends the indicator, so the pull spinner does not stay
				// visible.
				_listView.onRefreshComplete();
			}
		});
		_contentManager.loadContent();
	}

	private void setData(Object o)
	{
		// Unchecked cast: cache and service results must both be a List of HealthDayInfo, as
		// parseSoap returns.
		@SuppressWarnings("unchecked")
		List<HealthDayInfo> list = (List<HealthDayInfo>) o;
		_adapter.setItem(list);
	}

}
