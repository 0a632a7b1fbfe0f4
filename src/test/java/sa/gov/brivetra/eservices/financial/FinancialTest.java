/*
 * Drives the voucher screens end to end against a local portal server: the search screen validates
 * its fields and starts the list, the list fills from the server's data and re-sorts on a menu
 * choice, and a row opens the details screen. Each test starts a new server from the shared data
 * file and points the soap.endpoint property at it before any screen is built. Async tasks run
 * inline, so a server reply is in place by the time a click or setup returns. pickYear is public
 * because the transaction search uses the same year dialog.
 */
package sa.gov.brivetra.eservices.financial;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.*;

import kankan.wheel.widget.WheelView;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import portal.PortalServer;
import sa.gov.brivetra.R;

/** Financial vouchers, from the search through the list and its sort to the details. */
@RunWith(RobolectricTestRunner.class)
public class FinancialTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		System.setProperty("soap.endpoint", server.endpoint());
		// Background work runs on the calling thread, so a click or setup that starts a server
		// call has its reply before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchListsTheCompanysVouchersOfThoseYearsAndOpensTheirDetails() {
		FinancialSearchActivity search = Robolectric.buildActivity(FinancialSearchActivity.class).setup().get();
		// The help item shows a dialog whose view is a WebView; the right-to-left help page is
		// expected.
		shadowOf(search).clickMenuItem(R.id.miHelp);
		WebView help = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("file:///android_asset/eservices/financial_help_rtl.html", shadowOf(help).getLastLoadedUrl());

		((EditText) search.findViewById(R.id.tvCompanyNumber)).setText("1010123456");
		pickYear(search.findViewById(R.id.tvFomYear), 1445);
		pickYear(search.findViewById(R.id.tvToYear), 1446);
		search.findViewById(R.id.llSearch).performClick();

		// Builds the list from the intent the search screen actually started, so the company
		// number and the years are the ones that were entered.
		FinancialListActivity list = Robolectric.buildActivity(FinancialListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		assertEquals(Arrays.asList("V-1445-0230", "V-1446-0075"), voucherNumbers(listView));
		// Asks the adapter for a fresh row view rather than a laid-out child, so it does not
		// depend on the ListView having been measured.
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals(list.getString(R.string.Voucher_Status_Under_the_procedure), text(row, R.id.tvStatus));

		listView.performItemClick(row, 0, 0);
		View details = Robolectric.buildActivity(FinancialDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get()
				.getWindow().getDecorView();
		assertEquals("V-1445-0230", text(details, R.id.tvVoucherNumber));
		assertEquals("48500.50", text(details, R.id.tvChequeAmount));
		assertEquals("55775.58", text(details, R.id.tvTotalAmount));
		assertEquals("1445 \\ 1446", text(details, R.id.tvFinancialYear));
		assertEquals("صيانة أجهزة الأشعة", text(details, R.id.tvHereby));
		assertEquals(list.getString(R.string.Voucher_Status_Under_the_procedure), text(details, R.id.tvVoucherStatus));
		// The expected date is computed with java.time's Hijrah calendar: day, then the month's
		// name from HijriMonths at index month - 1, then the year. The assertion therefore follows
		// that conversion instead of a hard-coded Hijri date.
		HijrahDate date = HijrahDate.from(LocalDate.of(2023, 11, 20));
		assertEquals(date.get(ChronoField.DAY_OF_MONTH) + " / " + list.getResources().getStringArray(R.array.HijriMonths)[date.get(ChronoField.MONTH_OF_YEAR) - 1]
				+ " / " + date.get(ChronoField.YEAR), text(details, R.id.tvVoucherDate));
	}

	@Test
	public void searchNeedsACompanyNumberAndAFromYearNotAfterTheToYear() {
		FinancialSearchActivity search = Robolectric.buildActivity(FinancialSearchActivity.class).setup().get();
		EditText company = (EditText) search.findViewById(R.id.tvCompanyNumber);
		TextView toYear = (TextView) search.findViewById(R.id.tvToYear);

		// With nothing entered, only the company field gets the required error.
		search.findViewById(R.id.llSearch).performClick();
		assertEquals(search.getString(R.string.required), company.getError().toString());

		company.setText("1010123456");
		// A from-year of 1446 after a to-year of 1445 clears the company error, puts the error on
		// the to-year field, and starts no screen.
		pickYear(search.findViewById(R.id.tvFomYear), 1446);
		pickYear(toYear, 1445);
		search.findViewById(R.id.llSearch).performClick();
		assertNull(company.getError());
		assertEquals(search.getString(R.string.dateIsNotCorrect), toYear.getError().toString());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void listSortsByDateStatusOrOrderNumberAndShowsTheEmptyImageWhenNothingIsFound() throws Exception {
		// Writes a private data file with three vouchers for company 77, then swaps it into the
		// running server for this test only.
		Path data = folder.newFile("vouchers.xml").toPath();
		Files.write(data, ("<portal>" + voucher("X", null, "status5", "PO-3") + voucher("Y", "2023", "status8", "PO-2")
				+ voucher("Z", "2024", "status1", "PO-1") + "</portal>").getBytes(StandardCharsets.UTF_8));
		server.setDataFile(data);
		FinancialListActivity list = Robolectric.buildActivity(FinancialListActivity.class, searchFor("77")).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// With no sort chosen, the rows keep the server's order.
		assertEquals(Arrays.asList("X", "Y", "Z"), voucherNumbers(listView));
		String[] orders = { "YZX", "ZXY", "ZYX" }; // by date (X has none), by status, by order number
		for (int criterion = 0; criterion < 3; criterion++) {
			// Each pass reopens the sort dialog and picks the item at that index. As asserted,
			// sorting by date puts Y's year before Z's and leaves X, which has no date, last;
			// status sorts status1, status5, status8; order number sorts PO-1, PO-2, PO-3.
			shadowOf(list).clickMenuItem(R.id.mi_sort);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(criterion);
			// split("") on "YZX" gives ["Y", "Z", "X"], one entry per voucher number.
			assertEquals(Arrays.asList(orders[criterion].split("")), voucherNumbers(listView));
		}

		// No voucher in the file belongs to company 78, so the empty image shows and the progress
		// indicator is hidden.
		list = Robolectric.buildActivity(FinancialListActivity.class, searchFor("78")).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.emptyImage).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.emptyLoadProgress).getVisibility());
	}

	/**
	 * Starts the list without going through the search screen. Only the company number has a
	 * value; the years and cheque amount are empty strings.
	 */
	private static Intent searchFor(String company) {
		return new Intent().putExtra("companyNumber", company).putExtra("fromYear", "").putExtra("toYear", "").putExtra("chequeAmount", "");
	}

	/**
	 * Every voucher belongs to company 77. A null year leaves out the VoucherDate attribute, which
	 * gives the undated voucher the date sort needs.
	 */
	private static String voucher(String number, String year, String status, String order) {
		return "<voucher CompanyNumber=\"77\" VoucherNumber=\"" + number + "\" OrderNumber=\"" + order + "\" ContractNumber=\"C\" FinancialYear=\"14451446\""
				+ " ChequeAmount=\"1.00\" TotalAmount=\"2.00\"" + (year == null ? "" : " VoucherDate=\"" + year + "-03-01T10:00:00\"") + " VoucherStatus=\"" + status + "\" Hereby=\"H\"/>";
	}

	/** Picks the year on the wheel of the field's year dialog and presses OK (also used by the transaction search's test). */
	public static void pickYear(View field, int year) {
		// The click opens the field's year dialog.
		field.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView wheel = dialog.findViewById(R.id.wheel);
		// The year must be one of the wheel's displayed values; otherwise indexOf gives -1.
		wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(String.valueOf(year)));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the OK button, so the field shows the year before the caller
		// clicks search.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the adapter's items in order, so the result follows any re-sort that the adapter has
	 * taken in.
	 */
	private static List<String> voucherNumbers(ListView listView) {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++)
			numbers.add(((FinancialInfo) listView.getAdapter().getItem(i)).getVoucherNumber());
		return numbers;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
