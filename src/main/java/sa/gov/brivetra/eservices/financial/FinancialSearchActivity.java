/*
 * Collects search criteria for financial records and launches FinancialListActivity with them.
 * initViews styles the form, wires both year fields to Dialog.showHiriYearDialog and wires the
 * search row to searchClicked. searchClicked requires a company number and checks that a chosen
 * from-year is not after the to-year. It then turns unselected years into empty strings and passes
 * every value as Intent extras. The help menu item shows a localized HTML page in a dialog.
 */
package sa.gov.brivetra.eservices.financial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.libs.common.CommonHelper;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Dialog;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class FinancialSearchActivity extends SherlockActivity {

	/**
	 * Holds this activity and is set in onCreate. showHelp reads it for the language check and the
	 * Cancel label.
	 */
	private Context _Context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets localized Language
		Locale.initLocale(this);

		_Context = this;

		setTitle(R.string.activity_financial_search_label);
		setContentView(R.layout.activity_financial_search);
		initActionBar();
		initViews();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getSupportMenuInflater().inflate(R.menu.menu_help, menu);
		} catch (Exception ex) {
			// log the exception
			Logger.log(this, "ContactDetailsActivity onCreateOptionsMenu", ex);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.miHelp:
				showHelp();
				break;

			default:
				break;
			}
		} catch (Exception ex) {
			// log the excetion
			Logger.log(this, "FinancialSearchActivity onOptionsItemSelected", ex);
		}
		return super.onOptionsItemSelected(item);
	}

	private void showHelp() {
		 

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(null);

		final WebView wv = new WebView(this);
		
		// Arabic gets the right-to-left help page, and every other language gets the default page.
		if (Locale.getCurrentLanguage(_Context) == Locale.Language.Arabic) {
			wv.loadUrl("file:///android_asset/eservices/financial_help_rtl.html");
		} else {
			wv.loadUrl("file:///android_asset/eservices/financial_help.html");
		}
		// Returning true after loadUrl keeps links clicked in the help page inside this WebView
		// rather than handing them to another app.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		alert.setView(wv);

		// The Cancel label comes from the common library's resources, not from this app's R.
		alert.setNegativeButton(_Context.getString(com.libs.common.R.string.Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		alert.show();

	}

	private void initActionBar() {
		// back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initViews() {

		((TextView) findViewById(R.id.tvDescription)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.fromYearLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.toYearLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvCompanyNumberLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvChequeAmountLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvSearch)).setTypeface(Font.getBoldFont(this));
		((EditText) findViewById(R.id.tvCompanyNumber)).setTypeface(Font.getLightFont(this));
		((EditText) findViewById(R.id.tvChequeAmount)).setTypeface(Font.getLightFont(this));

		TextView tvFromYear = (TextView) findViewById(R.id.tvFomYear);
		tvFromYear.setTypeface(Font.getLightFont(this));
		tvFromYear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both year fields open the same dialog with the tapped view. searchClicked later
				// reads the chosen year back from each view's text.
				Dialog.showHiriYearDialog(FinancialSearchActivity.this, v);

			}
		});

		TextView tvToYear = (TextView) findViewById(R.id.tvToYear);
		tvToYear.setTypeface(Font.getLightFont(this));
		tvToYear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.showHiriYearDialog(FinancialSearchActivity.this, v);

			}
		});

		LinearLayout llSearch = (LinearLayout) findViewById(R.id.llSearch);

		llSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				searchClicked(v);

			}
		});
	}

	public void searchClicked(View view) {

		TextView tvCompanyNumber = (TextView) findViewById(R.id.tvCompanyNumber);

		// An empty company number flags that field and stops the search. No other input is checked
		// and nothing is sent.
		if (CommonHelper.stringIsNullOrEmpty(tvCompanyNumber.getText().toString())) {

			tvCompanyNumber.setError(getString(R.string.required));
		} else {

			tvCompanyNumber.setError(null);

			TextView tvToYear = (TextView) findViewById(R.id.tvToYear);
			String toYear = tvToYear.getText().toString();
			TextView tvFromYear = (TextView) findViewById(R.id.tvFomYear);
			String fromYear = tvFromYear.getText().toString();

			// The order check runs only when both years hold a real value rather than the
			// SelectItem placeholder, and those values must parse as integers. For example, from
			// 1436 to 1435 sets the error on the to-year field and returns without searching,
			// while 1435 to 1435 passes.
			if (!CommonHelper.stringIsNullOrEmpty(toYear) && !CommonHelper.stringIsNullOrEmpty(fromYear)
					&& !toYear.equals(getString(R.string.SelectItem)) && !fromYear.equals(getString(R.string.SelectItem))) {
				int from = Integer.parseInt(fromYear);
				int to = Integer.parseInt(toYear);

				if (from > to) {
					tvToYear.setError(getString(R.string.dateIsNotCorrect));

					return;

				} else {

					tvToYear.setError(null);
				}

			}

			String companyNumber = ((EditText) findViewById(R.id.tvCompanyNumber)).getText().toString();
			String chequeAmount = ((EditText) findViewById(R.id.tvChequeAmount)).getText().toString();
			// Placeholder text becomes an empty string, so the list screen receives "" for an
			// unselected year.
			if (fromYear.equals(getString(R.string.SelectItem))) {
				fromYear = "";
			}
			if (toYear.equals(getString(R.string.SelectItem))) {
				toYear = "";
			}

			// These extra keys must match the ones read in FinancialListActivity.callWebService.
			// The cheque amount may be empty, since only the company number is required.
			Intent intent = new Intent(this, FinancialListActivity.class);
			intent.putExtra("companyNumber", companyNumber);
			intent.putExtra("fromYear", fromYear);
			intent.putExtra("toYear", toYear);
			intent.putExtra("chequeAmount", chequeAmount);
			startActivity(intent);
		}

	}

}
