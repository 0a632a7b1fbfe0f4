/*
 * Checks each tile of EServicesActivity. The three enquiry tiles start their search activities.
 * The tiles for other apps start that app's launcher activity when the package manager resolves
 * one, and otherwise open a store details page for the package. Robolectric's package manager
 * knows only what the test registers, so only the GIS package appears installed.
 */
package sa.gov.brivetra.eservices;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import sa.gov.brivetra.R;
import sa.gov.brivetra.eservices.efada.EfadaSearchActivity;
import sa.gov.brivetra.eservices.financial.FinancialSearchActivity;
import sa.gov.brivetra.eservices.transaction.TransactionSearchActivity;

/** The e-services menu opens the three enquiries and launches the other apps by package. */
@RunWith(RobolectricTestRunner.class)
public class EServicesActivityTest {

	@Test
	public void tilesOpenTheEnquiriesAndLaunchTheOtherApps() {
		EServicesActivity activity = Robolectric.buildActivity(EServicesActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.rlFinancial).performClick();
		// getNextStartedActivity removes the intent it returns, so each assertion sees only the
		// intent from the tile just clicked.
		assertEquals(FinancialSearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.rlTransaction).performClick();
		assertEquals(TransactionSearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.rlEfada).performClick();
		assertEquals(EfadaSearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// GIS is installed: its launcher activity starts.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("sa.gov.brivetra.gis");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "sa.gov.brivetra.gis";
		info.activityInfo.name = "sa.gov.brivetra.gis.MapActivity";
		// Registering a resolve result for this exact launcher intent is what makes the GIS
		// package look installed.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
		activity.findViewById(R.id.rlGIS).performClick();
		assertEquals("sa.gov.brivetra.gis.MapActivity", shadow.getNextStartedActivity().getComponent().getClassName());

		// Vaccination and citizen voice are not installed: their store pages open.
		activity.findViewById(R.id.rlVaccination).performClick();
		// Nothing is registered for these packages, so their tiles fall back to store pages
		// addressed by package id.
		assertEquals(Uri.parse("market://details?id=sa.gov.brivetra.eservices.vaccination"), shadow.getNextStartedActivity().getData());
		activity.findViewById(R.id.rlCitizenVoice).performClick();
		assertEquals(Uri.parse("market://details?id=sa.gov.brivetra.cv"), shadow.getNextStartedActivity().getData());
	}
}
