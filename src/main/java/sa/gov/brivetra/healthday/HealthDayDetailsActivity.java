/*
 * Shows a health day's text in a WebView. The title and description are read from the launching
 * intent's extras, and the description is rewritten so relative paths point to the MOH site. The
 * description is then inserted into an empty HTML template read from the app's assets, and the
 * result is loaded with the asset folder as its base URL. The Up arrow acts as Back.
 */
package sa.gov.brivetra.healthday;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
 * 
 * Class for displaying health day details
 * 
 */
public class HealthDayDetailsActivity extends SherlockActivity
{


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initialize locale
        Locale.initLocale(this);

        this.setTitle(R.string.activity_health_day_details_label);
        // set content view
        this.setContentView(R.layout.activity_health_day_details);

        // init action bar
        this.initActionBar();

        // init view
        this.initView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            switch (item.getItemId())
            {
            case android.R.id.home:
                this.onBackPressed();
                return true;

            default:
                break;
            }
        }
        catch (Exception ex)
        {
            Logger.log(this, "HealthDayDetailsActivity onOptionsItemSelected", ex);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar()
    {
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView()
    {
        try
        {
            WebView webView = (WebView) this.findViewById(R.id.webView);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // On API 11 and above the WebView draws with a software layer.
            if (Build.VERSION.SDK_INT >= 11)
            {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            Intent intent = getIntent();
            // If there are no extras, getString throws a NullPointerException, which the catch
            // below logs, leaving the page blank.
            Bundle bundle = intent.getExtras();

            // A missing key gives an empty string, so a missing title leaves the title empty
            // instead of keeping the label set in onCreate.
            String title = bundle.getString("Title", "");
            String content = bundle.getString("Description", "");

            // replace any relative path with MOH Url
            content = Helper.replaceHTMLRelativePathToMOHUrl(content);

            setTitle(title);

            // The template name comes from Helper.getEmptyHTMLPageName, and the $$CONTENT$$
            // placeholder in it is replaced by the description's HTML.
            String html = FileSystem.readAssetFile(this, Helper.getEmptyHTMLPageName(this));
            html = html.replace("$$CONTENT$$", content);
            // With the asset folder as base URL, relative references inside the template resolve
            // to files under assets.
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }
        catch (Exception e)
        {
            Logger.log(this, "HealthDayDetailsActivity initView", e);
        }
    }


}
