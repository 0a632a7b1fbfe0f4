/*
 * Shows a bundled, language-specific HTML asset in a WebView, with the footer set to the numbers
 * tab. Link taps trigger app actions instead of navigating. The WebViewClient checks each tapped
 * URL for three substrings. One opens ContactSearchActivity, one sends a geo intent for a fixed
 * coordinate pair, and one launches the app named by Constant.CitizenVoiceApps through
 * App.lunchApp.
 */
package sa.gov.brivetra.mohinfo;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.Helper;
import sa.gov.brivetra.commons.utils.App;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.contact.ui.ContactSearchActivity;
import sa.gov.brivetra.main.FooterMainView;

public class MOHNumberActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Locale.initLocale(this);
		setTitle(R.string.activity_moh_number_label);
		setContentView(R.layout.activity_moh_number);

		// Set footer tab
		FooterMainView footer = (FooterMainView) findViewById(R.id.footerMainView);
		// The footer view must be in activity_moh_number, so setContentView has to come first or
		// findViewById returns null.
		footer.setTab(FooterMainView.Tab.MOHNumbersTab);
		
		initWebView();
		initActionBar();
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
			Logger.log(this, "MOHNumberActivity onOptionsItemSelected", ex);
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void initActionBar () {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void initWebView() {
		try {
			WebViewClient mWebClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.contains("eDirectory/phone")) {
						startActivity(new Intent(MOHNumberActivity.this, ContactSearchActivity.class));
					}
			
					if (url.contains("showMap")) {
						String loc = "24.657107,46.712183";
						String app = getString(R.string.app_name);
						// The geo URI centres on the fixed coordinates, repeats them in the
						// encoded q parameter with the app name in parentheses as a label, and
						// asks for zoom level 16.
						Uri uri = Uri.parse("geo:" + loc + "?q=" + Uri.encode(loc + "(" + app + ")") + "&z=16");
						Intent geoIntent = new Intent(Intent.ACTION_VIEW, uri);
						// The explicit component ties the intent to one maps package. If that
						// activity can't be found, startActivity throws here, at tap time, outside
						// initWebView's try block.
						geoIntent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
						startActivity(geoIntent);
					}
			
					if (url.contains("Pages/cv.aspx")) {
						App.lunchApp(MOHNumberActivity.this, Constant.CitizenVoiceApps);
					}
					return true;
				}
			};
			
			// Init webview
			WebView webView = (WebView) findViewById(R.id.webView);

			webView.setWebViewClient(mWebClient);
			webView.setBackgroundColor(Color.TRANSPARENT);
			
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			
	        // On API 11 and above the WebView is switched to software layering, as in the about
	        // screen.
	        if (Build.VERSION.SDK_INT>= 11)
	        	webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

			// A missing or unreadable asset throws into the catch below, which logs it and leaves
			// the page blank.
			String html = FileSystem.readAssetFile(this, Helper.getMOHNumberHTMLPageName(this));

			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null); // Show webview
			webView.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception ex) {
			Logger.log(this, "AboutMOHActivity ServiceCallTask onPostExecute", ex);
		}
	}
}
