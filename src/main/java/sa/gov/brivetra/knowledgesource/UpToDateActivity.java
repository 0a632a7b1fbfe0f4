/*
 * onCreate applies the saved language, sets the title and layout, and then loads an asset HTML
 * page into a WebView. Subclasses change only getTitleResource and getPageName. Errors are logged
 * rather than shown, so a page that cannot be read leaves an empty WebView.
 */
package sa.gov.brivetra.knowledgesource;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Helper;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

/**
 * Shows the UpToDate asset page (uptodate.html, or uptodate_rtl.html in Arabic); BMJActivity shows
 * its own page the same way.
 */
public class UpToDateActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setTitle and setContentView, so the title and layout are read only after the
		// locale is set.
		Locale.initLocale(this);
		setTitle(getTitleResource());
		setContentView(R.layout.activity_knowledge_source_page);

		initWebView();
		initActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Only the Up button is handled here; every other item falls through to the
			// superclass.
			switch (item.getItemId()) {
				case android.R.id.home: {
					onBackPressed();
					return true;
				}
			}
		} catch (Exception ex) {
			Logger.log(this, getClass().getSimpleName() + " onOptionsItemSelected", ex);
		}

		return super.onOptionsItemSelected(item);
	}

	private void initActionBar () {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initWebView() {
		try {
			WebView webView = (WebView) findViewById(R.id.webView);

			webView.setBackgroundColor(Color.TRANSPARENT);
			// SINGLE_COLUMN fits the content to the screen's width, so the page does not scroll
			// sideways.
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			if (Build.VERSION.SDK_INT >= 11)
				webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

			String html = FileSystem.readAssetFile(this, getPageName());

			// Using the asset folder as the base URL lets the page's relative links to images and
			// stylesheets resolve inside the app's assets.
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		} catch (Exception ex) {
			Logger.log(this, getClass().getSimpleName() + " initWebView", ex);
		}
	}

	protected int getTitleResource() {
		return R.string.activity_uptodate_label;
	}

	protected String getPageName() {
		return Helper.getUpToDateHTMLPageName(this);
	}
}
