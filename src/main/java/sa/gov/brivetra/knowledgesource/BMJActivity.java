package sa.gov.brivetra.knowledgesource;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

/**
 * Shows the BMJ asset page (bmj.html, or bmj_rtl.html in Arabic).
 */
public class BMJActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Locale.initLocale(this);
		setTitle(R.string.activity_bmj_label);
		setContentView(R.layout.activity_knowledge_source_page);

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
			Logger.log(this, "BMJActivity onOptionsItemSelected", ex);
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
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			if (Build.VERSION.SDK_INT >= 11)
				webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

			String html = FileSystem.readAssetFile(this, getBMJHTMLPageName());

			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		} catch (Exception ex) {
			Logger.log(this, "BMJActivity initWebView", ex);
		}
	}

	private String getBMJHTMLPageName() {
		return Locale.getCurrentLanguage(this) == Locale.Language.Arabic ? "bmj_rtl.html" : "bmj.html";
	}
}
