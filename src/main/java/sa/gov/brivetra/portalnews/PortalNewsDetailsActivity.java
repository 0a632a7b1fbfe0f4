/*
 * Displays one news article from the extras PortalNewsActivity sends. The title and date go into
 * text views. The description and the image markup are each placed into a shared HTML template
 * read from the assets and rendered in their own WebView. Any exception during setup is logged,
 * and the rest of the setup is skipped.
 */
package sa.gov.brivetra.portalnews;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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

public class PortalNewsDetailsActivity extends SherlockActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Locale.initLocale(this);

        setTitle(R.string.activity_portal_news_details_label);
        setContentView(R.layout.activity_portal_news_details);

        initActionBar();

        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            switch (item.getItemId())
            {
                case android.R.id.home:
                    // The up button behaves like back; any other item falls through to the
                    // superclass.
                    onBackPressed();

                    return true;
                default:
                    break;
            }
        }
        catch (Exception ex)
        {
            Logger.log(this, "PortalNewsDetailsActivity onOptionsItemSelected", ex);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initActionBar()
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView()
    {
        try
        {
            Intent intent = getIntent();

            // A missing extra comes back as null.
            String title = intent.getStringExtra("Title");

            String description = intent.getStringExtra("Description");
            // Both HTML fragments pass through Helper.replaceHTMLRelativePathToMOHUrl before they
            // are embedded.
            description = Helper.replaceHTMLRelativePathToMOHUrl(description);

            String image = intent.getStringExtra("ImageUrl");
            image = Helper.replaceHTMLRelativePathToMOHUrl(image);

            String date = intent.getStringExtra("ArticleDate");

            final TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
            tvTitle.setTypeface(Font.getBoldFont(this));

            final TextView tvDate = (TextView)findViewById(R.id.tvDate);
            tvDate.setTypeface(Font.getLightFont(this));

            final WebView detailsWebView = (WebView)findViewById(R.id.detailsWebView);

            final WebView imageWebView = (WebView)findViewById(R.id.imageWebView);
            imageWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // setLayerType exists only from API 11 (Honeycomb), hence the check; on those versions
            // both WebViews render in software.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                detailsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imageWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            tvTitle.setText(title);
            tvDate.setText(date);

            // The template is read once. String.replace returns a new string, so html still holds
            // $$CONTENT$$ when the image page is built from it.
            String html = FileSystem.readAssetFile(this, Helper.getEmptyHTMLPageName(this));

            String text = html.replace("$$CONTENT$$", description);
            // The asset base URL makes relative references inside the page resolve against the
            // app's assets.
            detailsWebView.loadDataWithBaseURL("file:///android_asset/",
                                               text,
                                               "text/html",
                                               "utf-8",
                                               null);
            // A transparent background lets the layout behind the WebView show through.
            detailsWebView.setBackgroundColor(Color.TRANSPARENT);

            // With no image, the WebView is hidden entirely instead of loading an empty page.
            if (CommonHelper.stringIsNullOrEmpty(image))
                imageWebView.setVisibility(View.GONE);
            else
            {
                // The image value is inserted as markup, centred and followed by a line break.
                String h = "<center>" + image + "</center><br />";

                text = html.replace("$$CONTENT$$", h);
                imageWebView.loadDataWithBaseURL("file:///android_asset/",
                                                 text,
                                                 "text/html",
                                                 "utf-8",
                                                 null);
                imageWebView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        catch(Exception e)
        {
            Logger.log(this, "PortalNewsDetailsActivity initView", e);
        }
    }
}
