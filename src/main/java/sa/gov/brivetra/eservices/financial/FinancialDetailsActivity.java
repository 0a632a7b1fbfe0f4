/*
 * Shows one financial voucher record, which the list screen passes in as Intent string extras.
 * onCreate sets the locale, title and layout, enables up navigation, then calls initViews.
 * initViews styles labels bold and values light, then fills each value view. Each field falls back
 * to the NotAvailable string when its extra is absent or empty. The financial year is split for
 * display, and voucher status codes are mapped to localized text.
 */
package sa.gov.brivetra.eservices.financial;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.libs.common.CommonHelper;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class FinancialDetailsActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets localized Language
		Locale.initLocale(this);

		// Title and layout are set after initLocale, so their string resources resolve in the
		// language it applies.
		setTitle(R.string.activity_financial_details_label);
		setContentView(R.layout.activity_financial_details);
		// initViews must run after setContentView because it looks up every view by id in the
		// inflated layout.
		initActionBar();
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Only the up/home item is handled here, and it returns true. Any other item, or an
			// exception while handling home, falls through to super.
			switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				break;
			}
		} catch (Exception ex) {
			// log the excetion
			Logger.log(this, "FinancialDetailsActivity onOptionsItemSelected", ex);
		}
		return super.onOptionsItemSelected(item);
	}

	private void initActionBar() {
		// back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initViews() {

		((TextView) findViewById(R.id.tvFinancialYearLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvContractNumberLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvChequeAmountLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvHerebyLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvOrderNumberLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvTotalAmountLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvVoucherDateLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvVoucherNumberLabel)).setTypeface(Font.getBoldFont(this));
		((TextView) findViewById(R.id.tvVoucherStatusLabel)).setTypeface(Font.getBoldFont(this));

		// The value views are kept in locals because each one is first given the light font and
		// later filled from the extras.
		TextView tvFinancialYear = (TextView) findViewById(R.id.tvFinancialYear);
		TextView tvContractNumber = (TextView) findViewById(R.id.tvContractNumber);
		TextView tvChequeAmount = (TextView) findViewById(R.id.tvChequeAmount);
		TextView tvHereby = (TextView) findViewById(R.id.tvHereby);
		TextView tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);
		TextView tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		TextView tvVoucherDate = (TextView) findViewById(R.id.tvVoucherDate);
		TextView tvVoucherNumber = (TextView) findViewById(R.id.tvVoucherNumber);
		TextView tvVoucherStatus = (TextView) findViewById(R.id.tvVoucherStatus);

		tvFinancialYear.setTypeface(Font.getLightFont(this));
		tvContractNumber.setTypeface(Font.getLightFont(this));
		tvChequeAmount.setTypeface(Font.getLightFont(this));
		tvHereby.setTypeface(Font.getLightFont(this));
		tvOrderNumber.setTypeface(Font.getLightFont(this));
		tvTotalAmount.setTypeface(Font.getLightFont(this));
		tvVoucherDate.setTypeface(Font.getLightFont(this));
		tvVoucherNumber.setTypeface(Font.getLightFont(this));
		tvVoucherStatus.setTypeface(Font.getLightFont(this));

		// These keys must match the ones put by FinancialListActivity's item click handler.
		// voucherDate already arrives there as formatted text rather than a Date.
		Intent intent = getIntent();
		String financialYear = intent.getStringExtra("financialYear");
		String orderNumber = intent.getStringExtra("orderNumber");
		String contractNumber = intent.getStringExtra("contractNumber");
		String chequeAmount = intent.getStringExtra("chequeAmount");
		String hereby = intent.getStringExtra("hereby");
		String totalAmount = intent.getStringExtra("totalAmount");
		String voucherDate = intent.getStringExtra("voucherDate");
		String voucherNumber = intent.getStringExtra("voucherNumber");
		String voucherStatus = intent.getStringExtra("voucherStatus");

		// The year string is split after its first four characters, so it needs at least four. For
		// example, "14341435" is shown as "1434 \ 1435".
		if (financialYear != null && !CommonHelper.stringIsNullOrEmpty(financialYear)) {
			String s = financialYear.substring(0, 4);
			String e = financialYear.substring(4);
			tvFinancialYear.setText(s + " \\ " + e);
		} else {
			tvFinancialYear.setText(getString(R.string.NotAvailable));
		}
		if (orderNumber != null && !CommonHelper.stringIsNullOrEmpty(orderNumber)) {
			tvOrderNumber.setText(orderNumber);
		} else {
			tvOrderNumber.setText(getString(R.string.NotAvailable));
		}
		if (contractNumber != null && !CommonHelper.stringIsNullOrEmpty(contractNumber)) {
			tvContractNumber.setText(contractNumber);

		} else {
			tvContractNumber.setText(getString(R.string.NotAvailable));
		}
		if (chequeAmount != null && !CommonHelper.stringIsNullOrEmpty(chequeAmount)) {
			tvChequeAmount.setText(chequeAmount);

		} else {
			tvChequeAmount.setText(getString(R.string.NotAvailable));
		}
		if (hereby != null && !CommonHelper.stringIsNullOrEmpty(hereby)) {
			tvHereby.setText(hereby);
		} else {
			tvHereby.setText(getString(R.string.NotAvailable));
		}
		if (totalAmount != null && !CommonHelper.stringIsNullOrEmpty(totalAmount)) {
			tvTotalAmount.setText(totalAmount);

		} else {
			tvTotalAmount.setText(getString(R.string.NotAvailable));
		}
		if (voucherDate != null && !CommonHelper.stringIsNullOrEmpty(voucherDate)) {
			tvVoucherDate.setText(voucherDate);
		} else {
			tvVoucherDate.setText(getString(R.string.NotAvailable));
		}

		if (voucherNumber != null && !CommonHelper.stringIsNullOrEmpty(voucherNumber)) {
			tvVoucherNumber.setText(voucherNumber);
		} else {
			tvVoucherNumber.setText(getString(R.string.NotAvailable));
		}
		// Status values beginning with "status" are codes. "status8" shows the
		// payment-order-issued text, and any other code, such as "status3", shows the
		// under-the-procedure text. Values without that prefix are shown as received.
		if (voucherStatus != null && !CommonHelper.stringIsNullOrEmpty(voucherStatus)) {
			if (voucherStatus.startsWith("status")) {
				if (voucherStatus.equals("status8")) {
					 voucherStatus = getString(R.string.Voucher_Status_Payment_order_was_issued);
				} else {
					 voucherStatus = getString(R.string.Voucher_Status_Under_the_procedure);
				}
			}
			tvVoucherStatus.setText(voucherStatus);
		} else {
			tvVoucherStatus.setText(getString(R.string.NotAvailable));
		}

	}

}
