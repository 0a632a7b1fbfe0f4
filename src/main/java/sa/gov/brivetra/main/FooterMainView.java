/*
 * Builds the bottom navigation bar by inflating its layout into this LinearLayout and wiring six
 * tab areas. Every tab gets a touch listener that swaps its icon to the hover image on press and
 * back on release. Every tab also gets a click listener: four tabs bring MainActivity forward with
 * a "tab" extra naming the chosen Tab, the portal tab opens a website and the settings tab starts
 * SettingsActivity. The constructor installs all the listeners. A host then calls setTab to mark
 * the current tab, which removes that tab's listeners and pins its hover icon.
 */
package sa.gov.brivetra.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Locale;

public class FooterMainView extends LinearLayout
{
	/**
	 * Values travel to MainActivity as the Serializable "tab" extra and come back through setTab.
	 * PortalTab and SettingTab are declared but never sent by the clicks here.
	 */
	public static enum Tab
	{
		HomeTab,
		EelectronicServicesTab,
		MOHNumbersTab,
		PortalTab,
		SettingTab,
		NewsTab
	}
	
	/**
	 * The context this view was created with, used to start activities and to read the current
	 * language at click time.
	 */
	private Context _context;
	
	public FooterMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		_context = context;
		
		Locale.initLocale(_context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.view_footer_main, this);
		
		// Listeners are wired right after inflation, because findViewById can find the tab views
		// only once the layout is inside this view.
		initEventListener();
	}
	
	private void initEventListener()
	{
		initMOHTab();
		initEelectronicServicesTab();
		initMOHNumbersTab();
		initPortalTab();
		initSettingTab();
		initNewsTab();
	}
	
	private void initMOHNumbersTab()
	{
		LinearLayout llMOHNumbersTab = (LinearLayout) findViewById(R.id.llMOHNumbersTab);
		final ImageView imgMOHNumbersTab = (ImageView) findViewById(R.id.imgMOHNumbersTab);
		
		llMOHNumbersTab.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only ACTION_DOWN and ACTION_UP change the icon; other actions, such as moves,
				// leave it as it is.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imgMOHNumbersTab.setImageResource(R.drawable.ic_tab_moh_numbers_hover);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imgMOHNumbersTab.setImageResource(R.drawable.ic_tab_moh_numbers);
				}
				
				// Returning false leaves the event unconsumed, so the view's normal click handling
				// still runs and onClick fires.
				return false;
			}
		});
		
		llMOHNumbersTab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(v.getContext(), MainActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task has the
				// activities above it finished and receives the intent through onNewIntent instead
				// of being created again.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("tab", Tab.MOHNumbersTab);
				
				_context.startActivity(intent);
			}
		});
	}
	
	private void initEelectronicServicesTab()
	{
		LinearLayout llEelectronicServicesTab = (LinearLayout) findViewById(R.id.llEelectronicServicesTab);
		final ImageView imgEelectronicServicesTab = (ImageView) findViewById(R.id.imgEelectronicServicesTab);
		
		llEelectronicServicesTab.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imgEelectronicServicesTab.setImageResource(R.drawable.ic_tab_eservice_hover);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imgEelectronicServicesTab.setImageResource(R.drawable.ic_tab_eservice);
				}
				
				return false;
			}
		});
		
		llEelectronicServicesTab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(v.getContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("tab", Tab.EelectronicServicesTab);
				
				_context.startActivity(intent);
			}
		});
	}
	
	private void initPortalTab()
	{
		LinearLayout llPortalTab = (LinearLayout) findViewById(R.id.llPortalTab);
		final ImageView imgPortalTab = (ImageView) findViewById(R.id.imgPortalTab);
		
		llPortalTab.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imgPortalTab.setImageResource(R.drawable.ic_tab_portal_hover);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imgPortalTab.setImageResource(R.drawable.ic_tab_portal);
				}
				
				return false;
			}
		});
		
		llPortalTab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url;
				
				// The language is read on each tap, so a change made after the view was built
				// still applies. Arabic gets the root site, and any other language gets the /en/
				// path.
				if (Locale.getCurrentLanguage(_context) == Locale.Language.Arabic)
				{
					url = "http://www.brivetra.gov.sa";
				}
				else
				{
					url = "http://www.brivetra.gov.sa/en/";
				}
				
				// ACTION_VIEW with an http Uri hands the page to whichever app the system resolves
				// for it, usually a browser.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				_context.startActivity(browserIntent);
			}
		});
	}
	
	private void initMOHTab()
	{
		LinearLayout llMOHTab = (LinearLayout) findViewById(R.id.llMOHTab);
		final ImageView imgMOHTab = (ImageView) findViewById(R.id.imgMOHTab);
		
		llMOHTab.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imgMOHTab.setImageResource(R.drawable.ic_tab_home_hover);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imgMOHTab.setImageResource(R.drawable.ic_tab_home);
				}
				
				return false;
			}
		});
		
		llMOHTab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(v.getContext(), MainActivity.class);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("tab", Tab.HomeTab);
				// The intent is built from the tapped view's context but started through _context,
				// as with the other MainActivity tabs.
				_context.startActivity(intent);
			}
		});
	}
	
	private void initSettingTab()
	{
		LinearLayout llSettingTab = (LinearLayout) findViewById(R.id.llSettingTab);
		final ImageView imgSettingTab = (ImageView) findViewById(R.id.imgSettingTab);
		
		llSettingTab.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imgSettingTab.setImageResource(R.drawable.ic_tab_setting_hover);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imgSettingTab.setImageResource(R.drawable.ic_tab_setting);
				}
				
				return false;
			}
		});
		
		llSettingTab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike the other tabs, settings starts a plain new SettingsActivity with no
				// flags and no extra.
				_context.startActivity(new Intent(_context, SettingsActivity.class));
			}
		});
	}
	
	private void initNewsTab()
	{
		LinearLayout llNewsTab = (LinearLayout) findViewById(R.id.llNewsTab);
		final ImageView imgNewsTab = (ImageView) findViewById(R.id.imgNewsTab);
		
		llNewsTab.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imgNewsTab.setImageResource(R.drawable.ic_tab_list_of_news_hover);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					imgNewsTab.setImageResource(R.drawable.ic_tab_list_of_news);
				}
				
				return false;
			}
		});
		
		llNewsTab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(v.getContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("tab", Tab.NewsTab);
				
				_context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Call after construction, since it clears listeners that the constructor set. PortalTab and
	 * SettingTab fall to default and change nothing. For example, setTab(Tab.NewsTab) pins the
	 * news icon in its hover image and makes the news tab ignore taps, while the other tabs keep
	 * working.
	 */
	public void setTab(Tab tab)
	{
		switch (tab)
		{
			case HomeTab:
				markMOHTab();
				break;
			case EelectronicServicesTab:
				markEelectronicServicesTab();
				break;
			case MOHNumbersTab:
				markMOHNumbersTab();
				break;
			case NewsTab:
				markNewsTab();
				break;
			default:
				break;
		}
	}
	
	private void markMOHTab()
	{
		LinearLayout llMOHTab = (LinearLayout) findViewById(R.id.llMOHTab);
		ImageView imgMOHTab = (ImageView) findViewById(R.id.imgMOHTab);
		
		// Removing both listeners makes the current tab inert, so tapping it neither relaunches
		// MainActivity nor resets the hover icon set below.
		llMOHTab.setOnClickListener(null);
		llMOHTab.setOnTouchListener(null);
		
		imgMOHTab.setImageResource(R.drawable.ic_tab_home_hover);
	}
	
	private void markEelectronicServicesTab()
	{
		LinearLayout llEelectronicServicesTab = (LinearLayout) findViewById(R.id.llEelectronicServicesTab);
		ImageView imgEelectronicServicesTab = (ImageView) findViewById(R.id.imgEelectronicServicesTab);
		
		llEelectronicServicesTab.setOnClickListener(null);
		llEelectronicServicesTab.setOnTouchListener(null);
		
		imgEelectronicServicesTab.setImageResource(R.drawable.ic_tab_eservice_hover);
	}
	
	private void markMOHNumbersTab()
	{
		LinearLayout llMOHNumbersTab = (LinearLayout) findViewById(R.id.llMOHNumbersTab);
		ImageView imgMOHNumbersTab = (ImageView) findViewById(R.id.imgMOHNumbersTab);
		
		llMOHNumbersTab.setOnClickListener(null);
		llMOHNumbersTab.setOnTouchListener(null);
		
		imgMOHNumbersTab.setImageResource(R.drawable.ic_tab_moh_numbers_hover);
	}
	
	private void markNewsTab()
	{
		LinearLayout llNewsTab = (LinearLayout) findViewById(R.id.llNewsTab);
		ImageView imgNewsTab = (ImageView) findViewById(R.id.imgNewsTab);
		
		llNewsTab.setOnClickListener(null);
		llNewsTab.setOnTouchListener(null);
		
		imgNewsTab.setImageResource(R.drawable.ic_tab_list_of_news_hover);
	}
}
