/*
 * Exercises the home screen against a local portal server. newProcess resets the static state a
 * real process restart would clear, and startPastSplash walks the launcher path: the home screen
 * starts the splash for a result, the splash finishes, and its result is fed back. The tests build
 * on these to show the first-launch database copy and the later update check, the navigation of
 * tiles and footer tabs, and the overflow or options menu. SettingsActivityTest reuses newProcess,
 * startPastSplash and the other package-private helpers.
 */
package sa.gov.brivetra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowViewConfiguration;

import portal.PortalServer;
import sa.gov.brivetra.Await;
import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.DataBaseHelper;
import sa.gov.brivetra.commons.utils.App;
import sa.gov.brivetra.commons.utils.Settings;
import sa.gov.brivetra.contact.ui.ContactSearchActivity;
import sa.gov.brivetra.eservices.EServicesActivity;
import sa.gov.brivetra.healthday.HealthDaysActivity;
import sa.gov.brivetra.knowledgesource.KnowledgeSourceActivity;
import sa.gov.brivetra.mohinfo.AboutMOHActivity;
import sa.gov.brivetra.mohinfo.MOHAppsActivity;
import sa.gov.brivetra.mohinfo.MOHNumberActivity;
import sa.gov.brivetra.news.NewsActivity;
import sa.gov.brivetra.portalnews.PortalNewsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		System.setProperty("soap.endpoint", server.endpoint());
		// Every test starts as a new process, whatever ran before it in the same JVM.
		newProcess();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What a new process starts with: no home screen made yet, no database opened. */
	static void newProcess() throws Exception {
		// Clearing this flag makes the next home screen behave as the first in the process, so it
		// starts the splash again.
		Field shown = MainActivity.class.getDeclaredField("_isAnyInstanceCreated");
		shown.setAccessible(true);
		shown.set(null, false);
		// Clearing the helper's instance makes the next database use open the file afresh instead
		// of reusing a handle from an earlier test.
		Field db = DataBaseHelper.class.getDeclaredField("_instance");
		db.setAccessible(true);
		db.set(null, null);
	}


	/** Starts the home screen as the launcher does and hands it the splash's own result. */
	static MainActivity startPastSplash() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen's first started activity must be the splash, started for a result.
		Intent splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		// Advances the main looper four seconds, enough for the splash to finish on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		shadowOf(main).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		return main;
	}

	static String message(Dialog dialog) {
		// String.valueOf turns a dialog without a message into "null" instead of throwing.
		return String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage());
	}

	static String next(android.app.Activity activity) {
		// Throws if nothing was started, so a missing navigation fails right here.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchCopiesTheDatabaseAndLaterLaunchesCheckForUpdates() throws Exception {
		MainActivity main = startPastSplash();
		// On a first launch, the latest dialog is the database-copy progress.
		Dialog copying = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.FirstTimeDBInit), message(copying));
		Await.until(() -> !copying.isShowing());
		// Opens the copied file read-only to check its schema version and its stored last-sync
		// date directly.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("sa.gov.brivetra.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, db.getVersion());
		assertEquals("1985-01-21 10:51:35", android.database.DatabaseUtils.stringForQuery(db, "select AppSyncLastUpdateDate from SyncLastUpdateDates", null));
		db.close();
		assertFalse(App.isAppLaunchForFirstTime(main));

		// The same process makes no second splash.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The flag set by the first home screen is still there, so no splash is started again.
		assertNull(shadowOf(again).getNextStartedActivityForResult());

		// The next process checks for updates: the stand-in has staff changed since the copied date.
		newProcess();
		main = startPastSplash();
		Dialog searching = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.sync_search_for_update_message), message(searching));
		// Waits until a newer alert dialog than the search progress appears, which means the
		// update check has answered.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != searching && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.sync_found_new_update_message), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(searching.isShowing());
	}

	@Test
	public void tilesAndFooterTabsOpenTheirScreens() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Takes the splash start off the queue, so next() sees only what each tile starts.
		shadowOf(main).getNextStartedActivityForResult();
		// The tiles and screens arrays are parallel: the tile at index i must start the screen at
		// index i.
		int[] tiles = { R.id.rlAboutMOH, R.id.rlMOHNews, R.id.rlPortalNews, R.id.rlMOHNumbers, R.id.rlEServices,
				R.id.rlHealthDays, R.id.rlContacts, R.id.rlUpToDate, R.id.rlMOHApps };
		Class<?>[] screens = { AboutMOHActivity.class, NewsActivity.class, PortalNewsActivity.class, MOHNumberActivity.class,
				EServicesActivity.class, HealthDaysActivity.class, ContactSearchActivity.class, KnowledgeSourceActivity.class,
				MOHAppsActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			assertTrue(main.findViewById(tiles[i]).performClick());
			assertEquals(screens[i].getName(), next(main));
		}
		// The portal tile and the footer's portal tab open the Arabic site in the browser.
		for (int id : new int[] { R.id.rlMOHPortal, R.id.llPortalTab }) {
			main.findViewById(id).performClick();
			Intent browser = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://www.brivetra.gov.sa", browser.getDataString());
		}
		main.findViewById(R.id.llSettingTab).performClick();
		assertEquals(SettingsActivity.class.getName(), next(main));
		// The home tab is the current one; the other tabs come back to this screen, which opens theirs.
		assertFalse(main.findViewById(R.id.llMOHTab).performClick());
		int[] tabs = { R.id.llNewsTab, R.id.llEelectronicServicesTab, R.id.llMOHNumbersTab };
		Class<?>[] tabScreens = { PortalNewsActivity.class, EServicesActivity.class, MOHNumberActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Intent back = shadowOf(main).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
			// The flags must be exactly these two, so the existing home screen is reused rather
			// than stacked.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
			// Hands the intent to the same instance, as a single-top launch would; the home screen
			// then starts that tab's screen.
			controller.newIntent(back);
			assertEquals(tabScreens[i].getName(), next(main));
		}

		// In English the site's English pages open.
		Settings.setValue(main, "pref_app_language", "3");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.rlMOHPortal, R.id.llPortalTab }) {
			main.findViewById(id).performClick();
			assertEquals("http://www.brivetra.gov.sa/en/", shadowOf(main).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void menuUpdatesContentOpensSettingsAndExits() throws Exception {
		// Without a menu key the overflow button opens the menu in a popup.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivityForResult();
		main.findViewById(R.id.overlow_menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup holds three items: settings, update content and exit.
		assertEquals(3, popup.getMenu().size());

		assertTrue(popup.getMenu().performIdentifierAction(R.id.miSettings, 0));
		assertEquals(SettingsActivity.class.getName(), next(main));

		popup.getMenu().performIdentifierAction(R.id.miUpdateContent, 0);
		Dialog searching = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.sync_search_for_update_message), message(searching));
		// The update check runs from the menu exactly as it does after the splash, and it ends
		// with the found-update message.
		Await.until(() -> !searching.isShowing());
		assertEquals(main.getString(R.string.sync_found_new_update_message), message(ShadowAlertDialog.getLatestAlertDialog()));

		popup.getMenu().performIdentifierAction(R.id.miExit, 0);
		// Exit kills the app's own process, which the process shadow records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// With a menu key the button hides and the options menu holds the same items.
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(android.view.View.GONE, main.findViewById(R.id.overlow_menu_button).getVisibility());
		assertTrue(shadowOf(main).clickMenuItem(R.id.miSettings));
		assertEquals(SettingsActivity.class.getName(), next(main));
	}
}
