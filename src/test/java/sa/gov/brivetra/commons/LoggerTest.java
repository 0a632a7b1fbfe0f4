/*
 * Checks how Logger.log reports by exception kind. Connection failures show a toast, and a
 * SoapFault gets its own message. Any other exception opens a dialog offering to email the stack
 * trace, and the four-argument call with false shows nothing. The first test also sends a real
 * ServiceCallTask to a closed local port and polls until its toast appears, so the error must
 * travel from a background thread to the main looper.
 */
package sa.gov.brivetra.commons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParserException;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.commons.webservice.ServiceCallTask;
import sa.gov.brivetra.contact.webservice.StaffCountService;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	@Test
	public void connectionErrorsShowAToast() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A service call with no portal to reach (a closed port) fails off the main thread.
		String endpoint = System.getProperty("soap.endpoint");
		// Nothing listens on port 1 of localhost, so the connection is refused at once instead of
		// timing out.
		System.setProperty("soap.endpoint", "http://localhost:1");
		try {
			new ServiceCallTask(activity).execute(new StaffCountService("1985-01-21T10:51:35"));
			// The loop polls for up to 20 seconds and idles the looper on each pass, because the
			// toast is posted from the task's thread.
			long end = System.currentTimeMillis() + 20000;
			while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// System.setProperty rejects null values, so an absent property is restored as an
			// empty string.
			System.setProperty("soap.endpoint", endpoint == null ? "" : endpoint);
		}
		assertEquals(activity.getString(R.string.ErrorConnection), ShadowToast.getTextOfLatestToast());

		Logger.log(activity, "soap", new SoapFault("down"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.SoapErrorConnection), ShadowToast.getTextOfLatestToast());
		Logger.log(activity, "xml", new XmlPullParserException("bad"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.ErrorConnection), ShadowToast.getTextOfLatestToast());
		// The false argument suppresses the toast, so the count stays at 3: one from the task and
		// two from the direct calls.
		Logger.log(activity, "quiet", new ConnectException(), false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ShadowToast.shownToastCount());
		// None of the connection-type errors may open the email dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void otherErrorsOfferToEmailTheStackTrace() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Logger.log(activity, "MainActivity onCreate", new IllegalStateException("broken"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.UnexpectedErrorAndSendError), shadowOf(offer).getMessage());

		// Declining only closes the dialog; no activity may be started.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		Logger.log(activity, "MainActivity onCreate", new IllegalStateException("broken"));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting wraps an ACTION_SEND intent in a chooser, so the test unwraps it from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "support@portal.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("MOH>>Android>>MOH>>Error", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		// The body starts with the tag given to log, followed by the stack trace. Its first frame
		// names this test class because the exception was created here.
		assertTrue(body.startsWith("MainActivity onCreate  ---"));
		assertTrue(body.contains("java.lang.IllegalStateException: broken\n\tat sa.gov.brivetra.commons.LoggerTest"));
	}
}
