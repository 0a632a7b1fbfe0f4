/*
 * Describes one companion app chosen by the "item" extra. It shows a title and a localized HTML
 * page from the assets in a web view, an OK button that hands the matching package name to
 * App.lunchApp, and two close controls that finish the activity. onCreate sets up the locale and
 * layout, then initMembers finds the views and sets the listeners, and only then loadInformation
 * fills them, because it writes to tvTitle and webView. An exception in any of these steps is
 * caught and logged, and the screen stays as far as it got.
 */
package sa.gov.brivetra.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.App;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class AppDescActivity extends Activity
{
	/**
	 * Holds this activity itself; the close listener casts it back to Activity to finish it.
	 */
	private Context _Context;
	private String _Key;
	/**
	 * Set by loadInformation and read when OK is tapped; it stays null for an unrecognised key.
	 */
	private String packageName;
	
	TextView tvTitle;
	TextView tvOk;
	TextView tvClose;
	WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		try
		{
			super.onCreate(savedInstanceState);
			
			Locale.initLocale(this);
			_Context = this;
			setContentView(R.layout.actvity_app_desc);
			setTitle(R.string.app_name);
			
			initMembers();
			
			loadInformation();
		}
		catch(Exception ex)
		{
			Logger.log(this, "AppDescActivity onCreate", ex);
		}
	}
	
	@Override
    protected void onResume() 
	{
        super.onResume();
    }
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	private void initMembers() throws Exception 
	{
		// A missing extra becomes the string "null" through String.valueOf, not a null reference.
		// The equals checks in loadInformation then run without a NullPointerException and simply
		// match nothing.
		_Key = String.valueOf(getIntent().getSerializableExtra("item"));
		
		// init close button
		LinearLayout llClose = (LinearLayout) findViewById(R.id.llClose);
		
		llClose.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) {
				((Activity)_Context).finish();
			}
		});
		
		// init title
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTypeface(Font.getBoldFont(_Context));
		
		// init bottom panel (ok and close buttons)
		tvOk = (TextView) findViewById(R.id.tvOk);
		tvClose = (TextView) findViewById(R.id.tvClose);
		
		tvOk.setTypeface (Font.getBoldFont (this));
		tvClose.setTypeface (Font.getBoldFont (this));
		
		
		tvOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				App.lunchApp(AppDescActivity.this, packageName);
			}
		});
		
		tvClose.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View view) 
			{
				AppDescActivity.this.finish();
			}
		});
		
		webView = (WebView) findViewById (R.id.webView);
		webView.setBackgroundColor (Color.TRANSPARENT);
		
		// setLayerType exists only from API 11 (Honeycomb), so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		
		webView.setBackgroundColor (Color.TRANSPARENT);
	}

	/**
	 * Only "citizen_voice", "gis" and "vaccinations" are recognised; any other key leaves packageName
	 * null and the web view empty. Arabic picks the _rtl variant of each file.
	 */
	private void loadInformation() throws Exception 
	{
		String htmlFileName = "";
		
		if (_Key.equals ("citizen_voice"))
		{
			packageName = Constant.CitizenVoiceApps;
			tvTitle.setText(R.string.activity_app_citizen_voice_Title);
			if(Locale.getCurrentLanguage(this) == Locale.Language.Arabic)
			{
				htmlFileName = "citizen_voice_rtl.html";
			}
			else
			{
				htmlFileName = "citizen_voice.html";
			}
		}
		
		// The checks are separate ifs, but a key equals at most one literal, so at most one branch
		// sets the file name. For example, "gis" under Arabic gives gis_rtl.html, read from
		// apps_desc/gis_rtl.html.
		if (_Key.equals ("gis"))
		{
			packageName = Constant.GISApps;
			tvTitle.setText(R.string.activity_app_gic_Title);
			if(Locale.getCurrentLanguage(this) == Locale.Language.Arabic)
			{
				htmlFileName = "gis_rtl.html";
			}
			else
			{
				htmlFileName = "gis.html";
			}
		}
		
		if (_Key.equals ("vaccinations"))
		{
			packageName = Constant.VaccinationApps;
			tvTitle.setText(R.string.activity_app_vaccinations_Title);
			if(Locale.getCurrentLanguage(this) == Locale.Language.Arabic)
			{
				htmlFileName = "vaccinations_rtl.html";
			}
			else
			{
				htmlFileName = "vaccinations.html";
			}
		}
		
		// An empty name means no key matched, so no asset is read.
		if (!htmlFileName.equals(""))
		{
			String html = FileSystem.readAssetFile(_Context, String.format("apps_desc/%s", htmlFileName));
			// The base URL points at the same asset folder, so relative links inside the HTML,
			// such as images, resolve to files beside it.
			webView.loadDataWithBaseURL("file:///android_asset/apps_desc/", html, "text/html", "utf-8", null);
		}
	}
}
