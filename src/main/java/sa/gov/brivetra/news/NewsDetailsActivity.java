/*
 * Displays one news article from the extras set by NewsActivity. The title and date go into
 * TextViews. The image and description are merged into an HTML template read from assets, in place
 * of the $$CONTENT$$ marker, and loaded into a WebView. Any exception in setup is logged, leaving
 * the screen partly filled.
 */
package sa.gov.brivetra.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.libs.common.CommonHelper;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Helper;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class NewsDetailsActivity extends SherlockActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Locale.initLocale(this);
        setTitle(R.string.activity_news_details_label);
        setContentView(R.layout.activity_news_details);
        
        initActionBar();
        initView();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			}
		} catch (Exception ex) {
			Logger.log(this, "NewsDetailsActivity onOptionsItemSelected", ex);
		}
		return super.onOptionsItemSelected(item);
	}
    
	// private
	
	private void initActionBar(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

    private void initView(){
    	try {
    		Intent intent = getIntent();
	        String title = intent.getStringExtra("Title");
	        String description = intent.getStringExtra("Description");
	        // The description and the image string go through the same Helper rewrite before being
	        // embedded in the HTML.
	        description = Helper.replaceHTMLRelativePathToMOHUrl(description);
	        String image = intent.getStringExtra("ImageUrl");
	        image = Helper.replaceHTMLRelativePathToMOHUrl(image);
	        String date = intent.getStringExtra("ArticleDate");

	        // init text views
	    	TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
	        tvTitle.setTypeface(Font.getBoldFont(this));
	        TextView tvDate = (TextView) findViewById(R.id.tvDate);
	        tvDate.setTypeface(Font.getLightFont(this));
	    	
	        // init webview
    		WebView detailsWebView = (WebView) findViewById(R.id.detailsWebView);
        	detailsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        	// setLayerType exists only from Honeycomb on, so older devices skip this call.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                detailsWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        	}
        	
        	// fill data
	    	tvTitle.setText(title);
	        tvDate.setText(date);
        	String html = FileSystem.readAssetFile(this, Helper.getEmptyHTMLPageName(this));
        	// A non-empty image string is centered above the text. For example, "X" becomes
        	// "<center>X</center><br />" followed by the description.
        	if(!CommonHelper.stringIsNullOrEmpty(image)){
        		image = "<center>" + image + "</center><br />";
        	}
	        String content = image + description;
        	// The template must contain the $$CONTENT$$ marker, or the article content never
        	// appears.
        	String detailsHTML = html.replace("$$CONTENT$$", content);
	        // The asset folder is the base URL, so relative references in the template resolve
	        // against bundled assets.
	        detailsWebView.loadDataWithBaseURL("file:///android_asset/", detailsHTML, "text/html", "utf-8", null);
	        detailsWebView.setBackgroundColor(Color.TRANSPARENT);
    	} catch (Exception e) {
    		Logger.log(this, "NewsDetailsActivity initView", e);
    	}
    }
    
}
