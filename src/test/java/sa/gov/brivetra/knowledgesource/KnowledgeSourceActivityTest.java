/*
 * Checks that each row of the knowledge-source menu opens its screen. That screen loads the
 * matching page from the app's assets into its WebView and closes when the up button is pressed.
 * The right-to-left pages are expected under the default language, and the plain pages once
 * pref_app_language is set to "3". opensPage performs one such round trip for a given row, screen
 * and page name.
 */
package sa.gov.brivetra.knowledgesource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeSourceActivityTest {
	private static void opensPage(KnowledgeSourceActivity menu, int row, Class<? extends Activity> screen, String page) throws Exception {
		menu.findViewById(row).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
		WebView webView = (WebView) shown.findViewById(R.id.webView);
		// The expected text is read with the same asset reader, so the two are compared byte for
		// byte.
		assertEquals(FileSystem.readAssetFile(shown, page), shadowOf(webView).getLastLoadDataWithBaseURL().data);
		// Up goes back.
		assertTrue(shadowOf(shown).clickMenuItem(android.R.id.home));
		assertTrue(shown.isFinishing());
	}

	@Test
	public void sourcesOpenTheUpToDateAndBMJPagesInTheUsersLanguage() throws Exception {
		KnowledgeSourceActivity menu = Robolectric.buildActivity(KnowledgeSourceActivity.class).setup().get();
		opensPage(menu, R.id.rlUpToDate, UpToDateActivity.class, "uptodate_rtl.html");
		opensPage(menu, R.id.rlBMJ, BMJActivity.class, "bmj_rtl.html");

		// With language "3" stored, a newly built menu opens the plain pages instead of the
		// right-to-left ones.
		Settings.setValue(RuntimeEnvironment.getApplication(), "pref_app_language", "3");
		menu = Robolectric.buildActivity(KnowledgeSourceActivity.class).setup().get();
		opensPage(menu, R.id.rlUpToDate, UpToDateActivity.class, "uptodate.html");
		opensPage(menu, R.id.rlBMJ, BMJActivity.class, "bmj.html");
	}
}
