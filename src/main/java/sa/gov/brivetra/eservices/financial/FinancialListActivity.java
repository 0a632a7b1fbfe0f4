/*
 * Fetches a company's financial records from a web service and lists them, reordering on request
 * and opening a detail screen on tap. onCreate builds the list and its adapter before starting the
 * ServiceCallTask, whose onPostExecute hands the result list to the shared _adapter. Search
 * criteria arrive as Intent extras from the search screen. A tapped FinancialInfo is flattened
 * into string extras for FinancialDetailsActivity. onPause cancels the running task and switches
 * to the empty image.
 */
package sa.gov.brivetra.eservices.financial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.commons.webservice.Service;
import sa.gov.brivetra.commons.webservice.ServiceCallTask;

public class FinancialListActivity extends SherlockActivity {
	/**
	 * Held so that onPause can detach and cancel the request. It stays null until callWebService
	 * runs.
	 */
	private AsyncTask<Service, Void, Object> _task = null;

	FinancialsAdapter _adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets localized Language
		Locale.initLocale(this);

		setTitle(R.string.activity_financial_list_label);
		setContentView(R.layout.activity_financial_list);
		initActionBar();
		initListView();
     	// callWebService comes after initListView because the task's onPostExecute writes into
     	// _adapter, which must exist by then.
     	callWebService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The task's context is cleared before cancel so its callbacks skip view updates. The
		// screen then shows the empty image instead of the progress indicator.
		if (_task != null) {
			((ServiceCallTask) _task).setContext(null);
			_task.cancel(true);
			showEmptyImage();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getSupportMenuInflater().inflate(R.menu.menu_financial_sort, menu);
		} catch (Exception ex) {
			// log the exception
			Logger.log(this, "FinancialListActivity onCreateOptionsMenu", ex);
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
			// Sort opens the criteria dialog and then still falls through to super, unlike home,
			// which returns true.
			case R.id.mi_sort:
				showSortCriteriaDialog();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			// log the excetion
			Logger.log(this, "FinancialListActivity onOptionsItemSelected", ex);
		}
		return super.onOptionsItemSelected(item);
	}

	private void initActionBar() {
		// back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initListView() {
		try {
			ListView listView = (ListView) findViewById(R.id.listView);

			_adapter = new FinancialsAdapter(this);
			listView.setAdapter(_adapter);
			// The ListView shows llEmpty whenever the adapter holds no items, including while the
			// request is still running.
			listView.setEmptyView(findViewById(R.id.llEmpty));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

					FinancialInfo financial = (FinancialInfo) parent.getAdapter().getItem(position);

					Intent intent = new Intent(FinancialListActivity.this, FinancialDetailsActivity.class);

					intent.putExtra("chequeAmount", financial.getChequeAmount());
					intent.putExtra("contractNumber", financial.getContractNumber());
					intent.putExtra("financialYear", financial.getFinancialYear());
					intent.putExtra("hereby", financial.getHereby());
					intent.putExtra("orderNumber", financial.getOrderNumber());
					intent.putExtra("totalAmount", financial.getTotalAmount());
					// The Date is formatted to display text here, so the details screen receives
					// every field as a String.
					intent.putExtra("voucherDate", DateUtil.getDateForDisplay(FinancialListActivity.this , financial.getVoucherDate()));
					intent.putExtra("voucherNumber", financial.getVoucherNumber());
					intent.putExtra("voucherStatus", financial.getVoucherStatus());

					FinancialListActivity.this.startActivity(intent);
				}
			});
		} catch (ParseException e) {
			// log the exception
			Logger.log(this, "FinancialListActivity initListView", e);
		}
	}

	private void callWebService() {

		_task = new ServiceCallTask(FinancialListActivity.this) {
			@Override
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object object) {
				try {
					// Views are touched only while _context is non-null. onPause calls
					// setContext(null) before cancelling.
					if (_context != null) {
						// A null result shows the empty image and hides the progress indicator.
						// Otherwise the result is cast, unchecked, to a list of FinancialInfo and
						// given to the adapter.
						if (object == null) {
							findViewById(R.id.emptyImage).setVisibility(View.VISIBLE);
							findViewById(R.id.emptyLoadProgress).setVisibility(View.INVISIBLE);
						} else {

							List<FinancialInfo> financials = (ArrayList<FinancialInfo>) object;
							
							_adapter.setItems(financials);

						}
					}
				} catch (Exception ex) {
					// log the exception
					Logger.log(FinancialListActivity.this, "FinancialListActivity onCancelled", ex);
				}
			}

			@Override
			protected void onCancelled(Object object) {
				try {
					if (_context != null) {
						showEmptyImage();
					}
				} catch (Exception ex) {
					// log the excetion
					Logger.log(FinancialListActivity.this, "FinancialListActivity onCancelled", ex);
				}
			}
		};
		// These keys match the extras put by FinancialSearchActivity.searchClicked. There, an
		// unselected year or a blank cheque amount is sent as an empty string.
		Intent intent = getIntent();
		String companyNumber = intent.getStringExtra("companyNumber");
		String fromYear = intent.getStringExtra("fromYear");
		String toYear = intent.getStringExtra("toYear");
		String chequeAmount = intent.getStringExtra("chequeAmount");
		
		
		// Arguments go in this order: context, company number, from year, to year, cheque amount.
		_task.execute(new FinancialSearchWebService(this,companyNumber, fromYear ,toYear ,chequeAmount));
	}

	private void showSortCriteriaDialog() {
		// The array order must match the switch below: index 0 sorts by date, 1 by status and 2 by
		// order number.
		final CharSequence[] items = { getString(R.string.menu_financial_sort_by_date), getString(R.string.menu_financial_sort_by_status),
				getString(R.string.menu_financial_sort_by_orderNo) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.menu_financial_sort_select));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					_adapter.sortItems(FinancialsAdapter.SortCriteria.DateSort);
					break;
				case 1:
					_adapter.sortItems(FinancialsAdapter.SortCriteria.StatusSort);
					break;
				case 2:
					_adapter.sortItems(FinancialsAdapter.SortCriteria.OrderNoSort);
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Hides the loading indicator and shows the empty-state image. It is used both on pause and on
	 * cancellation.
	 */
	private void showEmptyImage() {
		findViewById(R.id.emptyLoadProgress).setVisibility(View.INVISIBLE);
		findViewById(R.id.emptyImage).setVisibility(View.VISIBLE);
	}

}
