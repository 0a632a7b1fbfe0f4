/*
 * Checks the ministry-apps list and the description page each row opens. Each row click must start
 * AppDescActivity with its own item key. The OK button on the description page opens the store
 * listing or launches the app, depending on whether the package manager can resolve a launcher for
 * the app's package. Close finishes the page.
 */
package sa.gov.brivetra.mohinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.main.AppDescActivity;

@RunWith(RobolectricTestRunner.class)
public class MOHAppsActivityTest {
	@Test
	public void appDescriptionOkLaunchesTheAppOrOpensItsStorePage() throws Exception {
		MOHAppsActivity apps = Robolectric.buildActivity(MOHAppsActivity.class).setup().get();
		// These two arrays are parallel: the row at index i must send the key at index i as the
		// item extra.
		int[] rows = { R.id.llGis, R.id.llCitizenVoice, R.id.llVaccinations };
		String[] keys = { "gis", "citizen_voice", "vaccinations" };
		// When the loop ends, desc holds the last intent, the vaccinations one, which builds the
		// description page below.
		Intent desc = null;
		for (int i = 0; i < rows.length; i++) {
			apps.findViewById(rows[i]).performClick();
			desc = shadowOf(apps).getNextStartedActivity();
			assertEquals(AppDescActivity.class.getName(), desc.getComponent().getClassName());
			assertEquals(keys[i], desc.getStringExtra("item"));
		}

		AppDescActivity page = Robolectric.buildActivity(AppDescActivity.class, desc).setup().get();
		// The page was built from the vaccinations intent, so its title and its HTML asset must
		// both be the vaccinations ones.
		assertEquals(page.getString(R.string.activity_app_vaccinations_Title), ((TextView) page.findViewById(R.id.tvTitle)).getText());
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
		assertEquals(FileSystem.readAssetFile(page, "apps_desc/vaccinations_rtl.html"), shown.data);

		// Not installed: its store page.
		page.findViewById(R.id.tvOk).performClick();
		// No launcher activity is registered for the package yet, so OK falls back to a VIEW
		// intent on the market URI.
		Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=sa.gov.brivetra.eservices.vaccination", store.getDataString());

		// Installed: the app itself.
		ComponentName launcher = new ComponentName("sa.gov.brivetra.eservices.vaccination", "vaccination.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering an activity with a MAIN/LAUNCHER filter makes the shadow package manager
		// resolve the package. The same tap then targets that component instead of the store.
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		page.findViewById(R.id.tvOk).performClick();
		assertEquals(launcher, shadowOf(page).getNextStartedActivity().getComponent());

		page.findViewById(R.id.tvClose).performClick();
		assertTrue(page.isFinishing());
	}
}
