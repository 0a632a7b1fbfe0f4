/*
 * Drives EfadaSearchActivity against a local PortalServer. The search helper sets the
 * certificate-type spinner, the boundary number and the sponsor id, then clicks search and drains
 * the main looper. Async tasks run inline, so the service reply is handled before search returns.
 * A result either starts EfadaDetailActivity or shows a dialog whose first child holds the
 * message; validation errors appear on the fields themselves.
 */
package sa.gov.brivetra.eservices.efada;

import android.view.ViewGroup;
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

/** Efada fitness enquiry, certificate type, boundary number and sponsor id, to the details or a result dialog. */
@RunWith(RobolectricTestRunner.class)
public class EfadaTest {
	private PortalServer server;
	private EfadaSearchActivity search;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		System.setProperty("soap.endpoint", server.endpoint());
		// Runnable::run runs every AsyncTask on the calling thread. It is set before the screen is
		// built and before any search runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		search = Robolectric.buildActivity(EfadaSearchActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void renewalCertificateOfThatWorkerOpensItsDetails() {
		search(1, "3012345678", "1098765432");

		// The details screen is built from the intent the search started.
		EfadaDetailActivity details = Robolectric.buildActivity(EfadaDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals("RAHUL KUMAR SHARMA", text(details, R.id.fullNameTextView));
		assertEquals(details.getString(R.string.efada_not_fit), text(details, R.id.fitStatusTextView));
		assertEquals("مستشفى الأمير محمد", text(details, R.id.hospitalNameTextView));
		assertEquals("Prince Mohammed Hospital", text(details, R.id.hospitalNameEnTextView));
		// A worker with no jawazat status shows the EfadaNoResult text.
		assertEquals(details.getString(R.string.EfadaNoResult), text(details, R.id.jawazatStatusTextView));
		// The issue date is expected in Hijri, converted from the Gregorian day in the data with
		// the same display format DateUtil uses.
		HijrahDate issued = HijrahDate.from(LocalDate.of(2026, 12, 2));
		assertEquals(issued.get(ChronoField.DAY_OF_MONTH) + " / " + details.getResources().getStringArray(R.array.HijriMonths)[issued.get(ChronoField.MONTH_OF_YEAR) - 1]
				+ " / " + issued.get(ChronoField.YEAR), text(details, R.id.issueDateTextView));
	}

	@Test
	public void searchNeedsABoundaryNumberOfTenDigitsFromThreeAndASponsorId() {
		EditText nin = (EditText) search.findViewById(R.id.ninEditText);
		EditText sponsor = (EditText) search.findViewById(R.id.sponsorIdEditText);
		// The rejected values break one rule each: the first digit is not 3, there are nine
		// digits, or there are eleven. The bad value is the assertion message.
		for (String bad : new String[] { "4012345678", "301234567", "30123456789" }) {
			search(0, bad, "1098765432");
			assertEquals(bad, search.getString(R.string.invalid_boundary_number), nin.getError().toString());
		}
		// A valid number clears the field error, and the empty sponsor id gets the required error
		// instead.
		search(0, "3012345678", "");
		assertNull(nin.getError());
		assertEquals(search.getString(R.string.required), sponsor.getError().toString());
		// A search that fails validation neither opens a dialog nor starts a screen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void eachResultCodeShowsItsMessage() {
		search(0, "3999999999", "1098765432");
		assertEquals(search.getString(R.string.efada_resultcode_100), resultMessage());
		search(0, "3023456789", "7001234567");
		assertEquals(search.getString(R.string.efada_resultcode_101), resultMessage());
		search(0, "3012345678", "1111111111");
		assertEquals(search.getString(R.string.efada_resultcode_102), resultMessage());
		search(0, "3034567890", "1087654321"); // code 0 without "Success": the Arabic screen shows the 101 text
		assertEquals(search.getString(R.string.efada_resultcode_101), resultMessage());
		// With the server stopped, the next call cannot connect, and that failure is shown with
		// the 999 message.
		server.stop();
		search(0, "3012345678", "1098765432");
		assertEquals(search.getString(R.string.efada_resultcode_999), resultMessage());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	private void search(int certificate, String nin, String sponsor) {
		((Spinner) search.findViewById(R.id.certificateTypeSpinner)).setSelection(certificate);
		((EditText) search.findViewById(R.id.ninEditText)).setText(nin);
		((EditText) search.findViewById(R.id.sponsorIdEditText)).setText(sponsor);
		search.findViewById(R.id.llSearch).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String resultMessage() {
		// The dialog's custom view is a ViewGroup whose first child is the message TextView.
		return ((TextView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).getText().toString();
	}

	private static String text(EfadaDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
