/*
 * Drives the transaction enquiry against a local portal server. The search screen loads its region
 * list from the server and checks region, year and in-number in that order, then starts the
 * details screen, which shows either the found ticket or an empty state. Setup matches the voucher
 * tests: a new server per test, the soap.endpoint property pointed at it, and async tasks run
 * inline. A last case stops the server first to show that the screen gives up when regions cannot
 * load.
 */
package sa.gov.brivetra.eservices.transaction;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import java.nio.file.*;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import portal.PortalServer;
import sa.gov.brivetra.R;
import sa.gov.brivetra.eservices.financial.FinancialTest;

/** Transaction enquiry, regions from the portal, Hijri year and in-number, to the ticket's details. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		System.setProperty("soap.endpoint", server.endpoint());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void searchFindsTheTicketOfThatRegionYearAndNumberAndShowsItsDetails() {
		TransactionSearchActivity search = Robolectric.buildActivity(TransactionSearchActivity.class).setup().get();
		shadowOf(search).clickMenuItem(R.id.miHelp);
		WebView help = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("file:///android_asset/eservices/transaction_help_rtl.html", shadowOf(help).getLastLoadedUrl());

		// The details layout on the search screen is visible from the start.
		assertEquals(View.VISIBLE, search.findViewById(R.id.transactionDeatilsLayout).getVisibility());
		Spinner regions = (Spinner) search.findViewById(R.id.regionsSpinner);
		// Seven spinner entries, loaded from the server. Position 0 counts as no region: the
		// validation test gets the region error until position 1 is chosen.
		assertEquals(7, regions.getCount());
		regions.setSelection(1);
		assertEquals("منطقة الرياض", regions.getSelectedItem().toString());
		// Uses the voucher test's helper, because this year field opens the same wheel dialog.
		FinancialTest.pickYear(search.findViewById(R.id.tvYear), 1447);
		((EditText) search.findViewById(R.id.tvInNumber)).setText("4471023");
		((EditText) search.findViewById(R.id.tvIncommingNumber)).setText("88120");
		search.findViewById(R.id.llSearch).performClick();

		TransactionDetailActivity details = Robolectric.buildActivity(TransactionDetailActivity.class, shadowOf(search).getNextStartedActivity())
				.setup().get();
		// For a ticket that is found, the empty-state layout is gone.
		assertEquals(View.GONE, details.findViewById(R.id.llEmpty).getVisibility());
		assertEquals("4471023", text(details, R.id.tvInNumber));
		assertEquals("88120", text(details, R.id.tvIncommingNumber));
		assertEquals("طلب نقل موظف", text(details, R.id.tvSubject));
		assertEquals("الإدارة العامة للموارد البشرية", text(details, R.id.tvForwardedTo));
		// As in the voucher details, the expected received date is converted with java.time's
		// Hijrah calendar and the HijriMonths names, not hard-coded.
		HijrahDate received = HijrahDate.from(LocalDate.of(2025, 9, 29));
		assertEquals(received.get(ChronoField.DAY_OF_MONTH) + " / " + details.getResources().getStringArray(R.array.HijriMonths)[received.get(ChronoField.MONTH_OF_YEAR) - 1]
				+ " / " + received.get(ChronoField.YEAR), text(details, R.id.tvReceivedDate));
	}

	@Test
	public void searchNeedsARegionAYearAndAnInNumber() {
		TransactionSearchActivity search = Robolectric.buildActivity(TransactionSearchActivity.class).setup().get();
		String required = search.getString(R.string.required);
		TextView regionLabel = (TextView) search.findViewById(R.id.regionLabel);
		TextView year = (TextView) search.findViewById(R.id.tvYear);
		EditText inNumber = (EditText) search.findViewById(R.id.tvInNumber);

		// Each click reports only the first field that fails. Fixing it clears that error and
		// moves the error to the next field. The incoming number is never required, and no screen
		// starts while any check fails.
		search.findViewById(R.id.llSearch).performClick();
		assertEquals(required, regionLabel.getError().toString());
		((Spinner) search.findViewById(R.id.regionsSpinner)).setSelection(1);
		search.findViewById(R.id.llSearch).performClick();
		assertNull(regionLabel.getError());
		assertEquals(required, year.getError().toString());
		FinancialTest.pickYear(year, 1447);
		search.findViewById(R.id.llSearch).performClick();
		assertNull(year.getError());
		assertEquals(required, inNumber.getError().toString());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void aTicketNotFoundInThatRegionShowsTheEmptyImageWithoutDetails() {
		// Starts the details screen straight from an intent with region 04, year 1448 and an empty
		// incoming number. The server has no match, so only the empty state shows.
		Intent intent = new Intent().putExtra("hijriYear", "1448").putExtra("inNumber", "4481150").putExtra("incommingNumber", "")
				.putExtra("region", "04");
		TransactionDetailActivity details = Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, details.findViewById(R.id.llEmpty).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.emptyImage).getVisibility());
		assertEquals(View.INVISIBLE, details.findViewById(R.id.emptyLoadProgress).getVisibility());
	}

	@Test
	public void regionsThatCannotBeLoadedEndTheSearchWithAConnectionMessage() {
		// The server is stopped before the screen is built, so the region load fails during setup.
		// The screen then shows the connection toast and finishes itself.
		server.stop();
		TransactionSearchActivity search = Robolectric.buildActivity(TransactionSearchActivity.class).setup().get();
		assertEquals(search.getString(R.string.ErrorConnection), ShadowToast.getTextOfLatestToast());
		assertTrue(search.isFinishing());
	}

	private static String text(TransactionDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
