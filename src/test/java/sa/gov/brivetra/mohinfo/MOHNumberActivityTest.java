/*
 * Checks the ministry numbers page under both language settings. The WebView must show the asset
 * for the current language. Every link in that asset must be intercepted by the WebViewClient and
 * turned into a started activity instead of being loaded.
 */
package sa.gov.brivetra.mohinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.commons.utils.Settings;
import sa.gov.brivetra.contact.ui.ContactSearchActivity;

@RunWith(RobolectricTestRunner.class)
public class MOHNumberActivityTest {
	@Test
	public void numbersPageLinksOpenTheDirectoryTheMapAndTheApp() throws Exception {
		// Each pair holds a pref_app_language value and the asset expected for it: value 2 gives
		// the RTL page and value 3 gives the other.
		for (String[] language : new String[][] { { "2", "moh_number_rtl.html" }, { "3", "moh_number.html" } }) {
			Settings.setValue(org.robolectric.RuntimeEnvironment.getApplication(), "pref_app_language", language[0]);
			MOHNumberActivity numbers = Robolectric.buildActivity(MOHNumberActivity.class).setup().get();
			WebView webView = (WebView) numbers.findViewById(R.id.webView);
			String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
			assertEquals(FileSystem.readAssetFile(numbers, language[1]), html);
			// The numbers tab is the current one.
			assertFalse(numbers.findViewById(R.id.llMOHNumbersTab).performClick());

			List<Intent> opened = new ArrayList<Intent>();
			// Links are read from the loaded HTML in document order. The three assertions below
			// therefore follow the order of the hrefs in the asset.
			Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
			while (link.find()) {
				// A true return means the client handled the URL itself. Each handled link must
				// start exactly one activity, which is read back straight away.
				assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
				opened.add(shadowOf(numbers).getNextStartedActivity());
			}
			// Exactly three links: the directory, the map and the app's store page.
			assertEquals(3, opened.size());
			assertEquals(ContactSearchActivity.class.getName(), opened.get(0).getComponent().getClassName());
			assertEquals("com.google.android.apps.maps", opened.get(1).getComponent().getPackageName());
			assertTrue(opened.get(1).getDataString().startsWith("geo:24.657107,46.712183?q="));
			assertEquals("market://details?id=sa.gov.brivetra.cv", opened.get(2).getDataString());
		}
	}
}
