/*
 * Shows three titled sections (vision, mission and values) in a WebView. onCreate sets the locale,
 * title and layout, prepares the WebView and action bar, then calls loadData. loadData builds a
 * ContentManager around an AboutMOHWebService for the current language. The ContentManager reports
 * a cached copy through its CacheListener and a fresh service result through its ServiceListener,
 * and either non-null result goes to setData. The llEmpty placeholder is shown before loading and
 * hidden once content is set, while showEmptyImage swaps its progress view for an image when no
 * data arrives.
 */
package sa.gov.brivetra.mohinfo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.libs.common.CommonHelper;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.ContentManager;
import sa.gov.brivetra.commons.Helper;
import sa.gov.brivetra.commons.cache.CacheObject;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class AboutMOHActivity extends SherlockActivity {
	
	/**
	 * Set only by loadData; onDestroy calls cancelTask on it without a null check, so it must be
	 * set during onCreate.
	 */
	private ContentManager _contentManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Locale.initLocale(this);
		setTitle(R.string.activity_about_label);
		setContentView(R.layout.activity_about_moh);

		initWebView();
		initActionBar();
		loadData(true);
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
    protected void onDestroy() {
		super.onDestroy();
		_contentManager.cancelTask();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case android.R.id.home: {
					onBackPressed();
					return true;
				}
			}
		} catch (Exception ex) {
			Logger.log(this, "AboutMOHActivity onOptionsItemSelected", ex);
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void initActionBar () {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@SuppressLint("NewApi")
	private void initWebView() {
		// Init webview
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(Color.TRANSPARENT);

		if (Build.VERSION.SDK_INT >= 11) {
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Builds a title div and an info div for each of the three label strings and the matching
	 * AboutMOHInfo text, then puts them in place of the $$CONTENT$$ marker in the
	 * language-specific empty-page asset.
	 */
	private void setData(AboutMOHInfo aboutInfo) {
		WebView webView = (WebView) findViewById(R.id.webView);
		
		String vision = "<div class='title'>" + getString(R.string.vision_label) + "</div><div class='info'>" + aboutInfo.getVision() + "</div>";
		String mission = "<div class='title'>" + getString(R.string.mission_label) + "</div><div class='info'>" + aboutInfo.getMission() + "</div>";
		String values = "<div class='title'>" + getString(R.string.values_label) + "</div><div class='info'>" + aboutInfo.getValues() + "</div>";
		String html = "";
		
		try {
			// If the asset can't be read the exception is dropped and html stays empty, so the
			// replace below yields an empty page.
			html = FileSystem.readAssetFile(this, Helper.getEmptyHTMLPageName(this));
		} catch (Exception ex) {
		}
		
		html = html.replace("$$CONTENT$$", vision + mission + values);

		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null); // Set data
		webView.setBackgroundColor(Color.TRANSPARENT);

		// Hides the placeholder that the cache listener's onPreExecute made visible.
		findViewById(R.id.llEmpty).setVisibility(View.INVISIBLE);
	}

	private void loadData(boolean enableCache) {
		_contentManager = new ContentManager(
				this, 
				new AboutMOHWebService(Locale.getCurrentLanguage(this)),
				enableCache, 
				new ContentManager.CacheListener() {
					@Override
					public void onPreExecute() {
						findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
					}
					@Override
					public void onPostExecute(CacheObject obj, boolean updateContent) {
						if (obj == null) {
							if (!updateContent) {
								CommonHelper.showToast(AboutMOHActivity.this, R.string.ErrorConnection);
								showEmptyImage();
							}
						} else {
							setData((AboutMOHInfo)obj.object);
							getSupportActionBar().setSubtitle(getString(R.string.LastUpdate, obj.dateTimeString));
						}
					}
				},
				new ContentManager.ServiceListener() {
					@Override
					public void onPreExecute() {
					}
					@Override
					public void onPostExecute(Object obj, boolean cacheIsLoaded) {
						if (obj == null) {
							if (!cacheIsLoaded) {
								showEmptyImage();
							}
						} else {
							setData((AboutMOHInfo)obj);
						}
					}
					@Override
					public void onCancelled() {
					}
				});
		_contentManager.loadContent();
	}
	
	/**
	 * Hides the progress view and shows the empty image. llEmpty itself stays visible, so the
	 * empty state remains on screen.
	 */
	private void showEmptyImage () {
		findViewById(R.id.emptyLoadProgress).setVisibility(View.INVISIBLE);
		findViewById(R.id.emptyImage).setVisibility(View.VISIBLE);
	}
}
