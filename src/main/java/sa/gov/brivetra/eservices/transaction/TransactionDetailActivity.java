/*
 * Shows the details of one transaction fetched through TransactionSearchWebService. onCreate sets
 * the locale, title, layout and action bar, styles the label views, then starts a ServiceCallTask
 * with the hijriYear, inNumber, incommingNumber and optional region extras from the starting
 * Intent. When the task finishes, the result fills the detail views; a null result or an inNumber
 * of "0" shows the empty image instead. onPause clears the task's context and cancels it, and both
 * task callbacks return early once _context is null.
 */
package sa.gov.brivetra.eservices.transaction;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.libs.common.CommonHelper;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.commons.webservice.Service;
import sa.gov.brivetra.commons.webservice.ServiceCallTask;

public class TransactionDetailActivity extends SherlockActivity {

    /**
     * Set by callWebService during onCreate, so onPause always finds a task to cancel.
     */
    private AsyncTask<Service, Void, Object> _task = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Locale.initLocale(this);
        setTitle(R.string.activity_transaction_details_label);
        setContentView(R.layout.activity_transaction_details);

        initActionBar();
        initViews();
        // The search starts only after initViews, so the label typefaces are set before any result
        // can arrive.
        callWebService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (_task != null) {
            ((ServiceCallTask)this._task).setContext(null);
            _task.cancel(true);
            // The empty image replaces the loading indicator, since the cancelled search will not
            // fill the views.
            showEmptyImage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            switch (item.getItemId()) {

                // The up arrow enabled in initActionBar acts like the back button.
                case android.R.id.home:
                    this.onBackPressed();
                    return true;

            }

        } catch (Exception ex) {
            // Errors are logged, and the item then falls through to the default handling below.
            Logger.log(this, "TransactionDetailActivity onOptionsItemSelected", ex);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initActionBar() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Styles only the static label views; the value views are styled in the overload below when
     * data arrives.
     */
    private void initViews() {

        ((TextView) findViewById(R.id.tvForwardedFromLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.tvForwardedToLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.tvInNumberLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.tvIncommingNumberLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.tvReceivedDateLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.tvStatusLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.tvSubjectLabel)).setTypeface(Font.getBoldFont(this));
        ((TextView) findViewById(R.id.tvTypeLabel)).setTypeface(Font.getBoldFont(this));
    }

    private void initViews(TransactionInfo transaction) {

        // Hides the empty-state block once there is a transaction to show.
        findViewById(R.id.llEmpty).setVisibility(View.GONE);

        TextView tvForwardedFrom = ((TextView) findViewById(R.id.tvForwardedFrom));
        TextView tvForwardedTo = ((TextView) findViewById(R.id.tvForwardedTo));
        TextView tvInNumber = ((TextView) findViewById(R.id.tvInNumber));
        TextView tvIncommingNumber = ((TextView) findViewById(R.id.tvIncommingNumber));
        TextView tvReceivedDate = ((TextView) findViewById(R.id.tvReceivedDate));
        TextView tvStatus = ((TextView) findViewById(R.id.tvStatus));
        TextView tvSubject = ((TextView) findViewById(R.id.tvSubject));
        TextView tvType = ((TextView) findViewById(R.id.tvType));


        tvForwardedFrom.setTypeface(Font.getLightFont(this));
        tvForwardedTo.setTypeface(Font.getLightFont(this));
        tvInNumber.setTypeface(Font.getLightFont(this));
        tvIncommingNumber.setTypeface(Font.getLightFont(this));
        tvReceivedDate.setTypeface(Font.getLightFont(this));
        tvStatus.setTypeface(Font.getLightFont(this));
        tvSubject.setTypeface(Font.getLightFont(this));
        tvType.setTypeface(Font.getLightFont(this));


        tvForwardedFrom.setText(CommonHelper.stringIsNullOrEmpty(transaction.getForwardedFrom()) ? this.getString(R.string.NotAvailable) : transaction.getForwardedFrom());
        tvForwardedTo.setText(CommonHelper.stringIsNullOrEmpty(transaction.getForwardedTo()) ? this.getString(R.string.NotAvailable) : transaction.getForwardedTo());
        tvInNumber.setText(CommonHelper.stringIsNullOrEmpty(transaction.getInNumber()) ? this.getString(R.string.NotAvailable) : transaction.getInNumber());
        tvIncommingNumber.setText(CommonHelper.stringIsNullOrEmpty(transaction.getIncommingNumber()) ? this.getString(R.string.NotAvailable) : transaction.getIncommingNumber());

        // A formatting failure falls back to NotAvailable instead of leaving the view blank.
        try {
            tvReceivedDate.setText(transaction.getReceivedDate() == null ? this.getString(R.string.NotAvailable) : DateUtil.getDateForDisplayByUmmAlquraDateInput(this, transaction.getReceivedDate(), true));
        } catch (Exception ex) {
            tvReceivedDate.setText(this.getString(R.string.NotAvailable));
        }

        tvStatus.setText(CommonHelper.stringIsNullOrEmpty(transaction.getStatus()) ? this.getString(R.string.NotAvailable) : transaction.getStatus());
        tvSubject.setText(CommonHelper.stringIsNullOrEmpty(transaction.getSubject()) ? this.getString(R.string.NotAvailable) : transaction.getSubject());
        tvType.setText(CommonHelper.stringIsNullOrEmpty(transaction.getType()) ? this.getString(R.string.NotAvailable) : transaction.getType());


        // Subject and incoming number rows only apply when searching by incoming number
        String incommingNumber = this.getIntent().getStringExtra("incommingNumber");

        // The rows are hidden after their text is set, so a search without an incoming number
        // shows neither row.
        if (incommingNumber == null || CommonHelper.stringIsNullOrEmpty(incommingNumber) ) {
            LinearLayout llSubject = (LinearLayout)findViewById(R.id.llSubject);
            LinearLayout llIncommingNumber = (LinearLayout)findViewById(R.id.llIncommingNumber);
            llSubject.setVisibility(View.GONE);
            llIncommingNumber.setVisibility(View.GONE);
        }

    }

    private void callWebService() {

        this._task = new ServiceCallTask(this) {

            @Override
            protected void onPostExecute(Object object) {

                try {

                    // Null after onPause, so a result that arrives late is dropped without
                    // touching views.
                    if (_context == null)
                        return;

                    // An inNumber of "0" is treated the same as no result.
                    if (object == null || ((TransactionInfo) object).getInNumber().equals("0")) {
                        findViewById(R.id.emptyImage).setVisibility(View.VISIBLE);
                        findViewById(R.id.emptyLoadProgress).setVisibility(View.INVISIBLE);
                        return;
                    }

                    // Any other result type throws here and is caught and logged below.
                    TransactionInfo transaction = (TransactionInfo) object;

                    initViews(transaction);



                } catch (Exception ex) {
                    Logger.log(TransactionDetailActivity.this, "TransactionDetailActivity onCancelled", ex);
                }
            }

            @Override
            protected void onCancelled(Object o) {

                try {

                    if (_context == null)
                        return;

                    showEmptyImage();

                } catch (Exception ex) {
                    Logger.log(TransactionDetailActivity.this, "TransactionDetailActivity onCancelled", ex);
                }
            }
        };


        Intent intent =this.getIntent();
        String hijriYear = intent.getStringExtra("hijriYear");
        String inNumber = intent.getStringExtra("inNumber");
        String incommingNumber = intent.getStringExtra("incommingNumber");
        // Stays null when the Intent has no region extra, and is passed on as null.
        String region = null;
        if(intent.getExtras().containsKey("region"))
        {
            region= intent.getStringExtra("region");
        }

        // Arguments go in the order hijri year, in number, incoming number, region.
        this._task.execute(new TransactionSearchWebService(hijriYear,
                inNumber,
                incommingNumber,
                region
        ));
    }

    /**
     * Used by onPause and onCancelled to swap the loading indicator for the empty image.
     */
    private void showEmptyImage() {

        findViewById(R.id.emptyLoadProgress).setVisibility(View.INVISIBLE);
        findViewById(R.id.emptyImage).setVisibility(View.VISIBLE);
    }
}
