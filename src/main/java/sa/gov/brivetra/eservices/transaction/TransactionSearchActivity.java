/*
 * Lets the user look up a transaction. On creation it loads the region list through an
 * asynchronous ServiceCallTask; when the list arrives it fills the region spinner and shows the
 * form, and when the result is null it shows a toast and closes. The search control checks region,
 * Hijri year and incoming number in that order, then passes the entered values and the region code
 * as extras to TransactionDetailActivity. The options menu adds a help dialog that shows a
 * language-specific asset page in a WebView. initViews looks up the view fields once, and the
 * service callbacks use them later.
 */
package sa.gov.brivetra.eservices.transaction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.libs.common.CommonHelper;

import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Dialog;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.commons.webservice.ServiceCallTask;

public class TransactionSearchActivity extends SherlockActivity implements AdapterView.OnItemSelectedListener
{


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* initialize locale */
        Locale.initLocale(this);

        // Locale.initLocale runs before any string or layout is loaded. initViews must run before
        // callRegionsService because the service callbacks use the spinner, progress bar and
        // layout that initViews looks up.
        this.setTitle(R.string.activity_transaction_search_label);

        /* set the content view */
        this.setContentView(R.layout.activity_transaction_search);

        /* init action bar */
        this.initActionBar();

        /* init view */
        this.initViews();

        /* call regions service */
        this.callRegionsService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try
        {
            // If inflation fails, the error is only logged and true is still returned, so the menu
            // is displayed anyway.
            MenuInflater inflater = this.getSupportMenuInflater();
            inflater.inflate(R.menu.menu_help, menu);
        }
        catch (Exception ex)
        {
            Logger.log(this, "ContactDetailsActivity onCreateOptionsMenu", ex);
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
            // The Up arrow acts as Back and the event is consumed here. The help item shows its
            // dialog and then falls through to the superclass call.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.miHelp:
                this.showHelp();
                break;

            default:
                break;
            }
        }
        catch (Exception ex)
        {
            Logger.log(this, "TransactionSearchActivity onOptionsItemSelected", ex);
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHelp()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(null);

        WebView wv = new WebView(this);
        // Arabic gets the right-to-left help page; every other language gets the default page.
        if (Locale.getCurrentLanguage(this) == Locale.Language.Arabic)
        {
            wv.loadUrl("file:///android_asset/eservices/transaction_help_rtl.html");
        }
        else
        {
            wv.loadUrl("file:///android_asset/eservices/transaction_help.html");
        }
        wv.setWebViewClient(new WebViewClient()
        {
            // Returning true after loading the URL keeps links clicked inside the help page in
            // this WebView instead of passing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

        alert.setView(wv);
        // The dialog has no title and only a Cancel button, which just dismisses it.
        alert.setNegativeButton(this.getString(com.libs.common.R.string.Cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    private void initActionBar()
    {
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Container of the search form. The regions callback makes it visible once the spinner has
     * been filled.
     */
    private View mainLayout;

    private void initViews()
    {
        // These lookups are stored in fields because searchClicked and the service callbacks read
        // them later.
        mainLayout = this.findViewById(R.id.transactionDeatilsLayout);
        loadingRegionsProgressBar = (ProgressBar) this.findViewById(R.id.loadingRegionsprogressBar);


        ((TextView) this.findViewById(R.id.tvDescription)).setTypeface(Font.getBoldFont(this));
        ((TextView) this.findViewById(R.id.yearLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) this.findViewById(R.id.tvInNumberLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) this.findViewById(R.id.tvIncommingNumberLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) this.findViewById(R.id.tvSearch)).setTypeface(Font.getBoldFont(this));

        ((TextView) this.findViewById(R.id.regionLabel)).setTypeface(Font.getBoldFont(this));

        ((EditText) this.findViewById(R.id.tvInNumber)).setTypeface(Font.getLightFont(this));
        ((EditText) this.findViewById(R.id.tvIncommingNumber)).setTypeface(Font.getLightFont(this));


        regionsSpinner = (Spinner) this.findViewById(R.id.regionsSpinner);
        // The activity is its own selection listener, but both of its handlers are empty, so a
        // selection is only read when search is pressed.
        regionsSpinner.setOnItemSelectedListener(this);


        TextView tvYear = ((TextView) this.findViewById(R.id.tvYear));
        tvYear.setTypeface(Font.getLightFont(this));
        tvYear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Dialog.showHiriYearDialog(TransactionSearchActivity.this, v);
            }
        });

        LinearLayout llSearch = (LinearLayout) this.findViewById(R.id.llSearch);
        llSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchClicked(v);
            }
        });

    }

    /**
     * Checks stop at the first missing value and return without navigating. Each field that passes
     * has its error marker cleared before the next check.
     */
    public void searchClicked(View view)
    {
        final TextView regionsLabel = (TextView) this.findViewById(R.id.regionLabel);
        // Position 0 counts as "no region chosen", because the spinner is filled with a SelectItem
        // prompt.
        if (regionsSpinner.getSelectedItemPosition() == 0)
        {
            regionsLabel.setError(this.getString(R.string.required));
            return;
        }
        else
        {
            regionsLabel.setError(null);
        }

        TextView year = (TextView) this.findViewById(R.id.tvYear);
        String hijriYear = year.getText().toString();
        // If tvYear still shows the SelectItem text, no year was picked from the Hijri year
        // dialog.
        if(hijriYear.equals(this.getString(R.string.SelectItem)))
        {
            year.setError(this.getString(R.string.required));
            return;
        }
        else
        {
            year.setError(null);
        }


        TextView tvInNumber = (TextView) this.findViewById(R.id.tvInNumber);
        if (CommonHelper.stringIsNullOrEmpty(tvInNumber.getText().toString()))
        {
            tvInNumber.setError(this.getString(R.string.required));
            return;
        }
        else
        {
            tvInNumber.setError(null);
        }



        // Only the incoming number is optional, so it may be passed as an empty string.
        String inNumber = ((EditText) this.findViewById(R.id.tvInNumber)).getText().toString();
        String incommingNumber = ((EditText) this.findViewById(R.id.tvIncommingNumber)).getText().toString();

        Intent intent = new Intent(this, TransactionDetailActivity.class);
        intent.putExtra("hijriYear", hijriYear);
        intent.putExtra("inNumber", inNumber);
        // The region extra that follows uses the selected RegionInfo's code, or an empty string
        // when the selected item is not a RegionInfo.
        intent.putExtra("incommingNumber", incommingNumber);
        // get code from region spinner
        intent.putExtra("region", regionsSpinner.getSelectedItem() instanceof RegionInfo ? ((RegionInfo) regionsSpinner.getSelectedItem()).getRegionCode() : "");
        this.startActivity(intent);

    }

    /**
     * Both fields are set in initViews and used by the regions callbacks and by showEmptyImage.
     */
    private ProgressBar loadingRegionsProgressBar;
    private Spinner regionsSpinner;

    /**
     * The task's callbacks run on completion, so the spinner stays empty and the progress bar
     * stays visible until the region list arrives or the task is cancelled.
     */
    private void callRegionsService()
    {
        ServiceCallTask _task = new ServiceCallTask(this)
        {
            @Override
            protected void onPostExecute(Object object)
            {
                try
                {
                    // The callbacks act only while the task's _context is non-null. Any exception
                    // inside them is swallowed.
                    if (_context != null)
                    {
                        // A null result means the call failed, so the user is told and the
                        // activity closes, because searching is impossible without regions.
                        if (object == null)
                        {
                            CommonHelper.showToast(TransactionSearchActivity.this, R.string.ErrorConnection);
                            TransactionSearchActivity.this.finish();
                        }
                        else
                        {
                            // The result is cast without checking, on the basis that
                            // GetRegionsWebService returns a list of RegionInfo.
                            List<RegionInfo> regions = (List<RegionInfo>) object;
                            CommonHelper.fillSpinner(TransactionSearchActivity.this, regionsSpinner, regions, R.string.SelectItem, Font.getLightFont(TransactionSearchActivity.this));
                            loadingRegionsProgressBar.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                catch (Exception e)
                {
                }

            }

            @Override
            protected void onCancelled(Object object)
            {
                try
                {
                    if (_context != null)
                    {
                        // Unlike the null-result case, cancellation keeps the activity open and
                        // shows the empty image in place of the form.
                        CommonHelper.showToast(TransactionSearchActivity.this, R.string.ErrorConnection);
                        showEmptyImage();
                    }
                }
                catch (Exception e)
                {
                }
            }

        };
        // Region names are requested in the app's current language.
        _task.execute(new GetRegionsWebService(Locale.getCurrentLanguage(this)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
    }

    private void showEmptyImage()
    {
        // INVISIBLE keeps the progress bar's space in the layout, unlike GONE, which is used when
        // loading succeeds.
        loadingRegionsProgressBar.setVisibility(View.INVISIBLE);

        View img = this.findViewById(R.id.emptyImage);
        img.setVisibility(View.VISIBLE);
    }

}
