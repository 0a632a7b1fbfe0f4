/*
 * Drives the staff-directory sync the way a user does from the home menu. checkForUpdate taps
 * Update content and waits for a toast or an offer dialog. answerYes accepts the offer and waits
 * for the progress dialog to close. The public statics installBundledDatabase, syncFromPortal and
 * syncedHome let other tests start from a database that has already been synced. Tests replace the
 * server's data file to supply later changes and deletions or a failing portal. The results are
 * then checked through Staff, StaffInfo and the date saved in SyncLastDatesDAO.
 */
package sa.gov.brivetra.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import sa.gov.brivetra.Await;
import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.DataBaseHelper;
import sa.gov.brivetra.commons.utils.FileSystem;
import sa.gov.brivetra.contact.dao.Staff;
import sa.gov.brivetra.contact.model.StaffInfo;
import sa.gov.brivetra.main.MainActivity;

/** The home menu's "Update content" checks the portal, asks, and syncs the staff directory. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PortalServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Reinstalled before each test so every test starts from the bundled directory.
		installBundledDatabase();
		app = RuntimeEnvironment.getApplication();
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		System.setProperty("soap.endpoint", server.endpoint());
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("soap.endpoint");
	}

	/** A fresh DataBaseHelper over the bundled database, copied where the helper opens it (as moveDBTask does on a first launch). */
	public static void installBundledDatabase() throws Exception {
		// DataBaseHelper keeps a static _instance. Nulling it through reflection makes the next
		// use build a new helper over the freshly copied file, not one left by an earlier test.
		Field instance = DataBaseHelper.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		// Copies the asset into the directory that getDatabasePath reports, under the name
		// Constant.DBName.
		FileSystem.copyFileFromAssets(app, Constant.DBAssetName, app.getDatabasePath(Constant.DBName).getParent(), Constant.DBName);
	}


	/** Taps Update content in the home screen's options menu; returns the offer to sync, null when a toast came instead. */
	private static AlertDialog checkForUpdate(MainActivity home) throws InterruptedException {
		// Snapshots the latest dialog and the toast count, so only a dialog or toast that appears
		// after the tap is counted.
		Dialog before = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		assertTrue(shadowOf(home).clickMenuItem(R.id.miUpdateContent));
		// A ProgressDialog shown during the check is skipped. The wait ends on a new toast, or on
		// a newer dialog that is not a progress dialog.
		Await.until(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		// If a toast and a dialog both appeared, the toast wins and null is returned.
		return ShadowToast.shownToastCount() > toasts ? null : (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Answers Yes and waits for the sync's progress dialog to close; returns it. */
	private static ProgressDialog answerYes(AlertDialog offer) throws InterruptedException {
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's effects run, so the sync's ProgressDialog is
		// showing when it is read next.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Await.until(() -> !progress.isShowing());
		return progress;
	}

	/** The sync as the user runs it: Update content, Yes. */
	public static void syncFromPortal(MainActivity home) throws Exception {
		answerYes(checkForUpdate(home));
		assertEquals(home.getString(R.string.sync_finish_message), ShadowToast.getTextOfLatestToast());
	}

	/** The home screen of a first launch whose directory was synced from the portal at soap.endpoint, with the splash consumed. */
	public static MainActivity syncedHome() throws Exception {
		installBundledDatabase();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		syncFromPortal(home);
		while (shadowOf(home).getNextStartedActivity() != null)
			; // the splash
		return home;
	}

	@Test
	public void updateContentAsksThenFillsTheDirectoryAndSavesTheSyncDate() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		SyncLastDatesDAO.getInstance(app).init(); // a row as init starts it is read as the first date
		// Rounded down to whole seconds, so that a saved date with second precision taken after
		// this point is never before start.
		Date start = new Date(System.currentTimeMillis() / 1000 * 1000);

		AlertDialog offer = checkForUpdate(home);
		assertEquals(home.getString(R.string.sync_found_new_update_message), shadowOf(offer).getMessage().toString());
		assertEquals(9 + 3, answerYes(offer).getMax()); // changed and deleted staff since the first date
		assertEquals(home.getString(R.string.sync_finish_message), ShadowToast.getTextOfLatestToast());

		Date saved = SyncLastDatesDAO.getInstance(app).getAppSyncLastUpdateDate();
		// The saved date must fall between the start of the test and now.
		assertFalse(saved.before(start) || saved.after(new Date()));
		// The portal data holds nine staff, and all of them are stored.
		assertEquals(9, Staff.getInstance(app).getAll().size());
		StaffInfo ahmed = StaffInfo.getByStaffId(app, "1001");
		assertEquals("Ahmed Saeed Alghamdi", ahmed.getStaffEnglishName());
		assertEquals("Ministry Headquarters", ahmed.getOrganization().getEnglishName());
		assertEquals("General Directorate of Information Technology", ahmed.getDepartment().getEnglishName());
	}

	@Test
	public void secondSyncAppliesOnlyLaterChangesAndDeletionsPageByPage() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		syncFromPortal(home);
		// later is one day ahead, to the second, so it falls after the first sync's saved date;
		// earlier falls before it.
		String later = LocalDateTime.now().plusDays(1).withNano(0).toString();
		String earlier = "2020-01-01T00:00:00";
		StringBuilder data = new StringBuilder("<portal><organization OrganizationId='1' ArabicName='الديوان' EnglishName='HQ'>"
				+ "<department DepartmentId='11' ArabicName='التقنية' EnglishName='IT'/></organization>");
		data.append(staff("1001", "Changed Before The Sync", earlier)).append(staff("1002", "Mona Renamed", later));
		for (int i = 0; i < 201; i++) // with 1002, one page of 200 and a second page
			data.append(staff("N" + i, "New Staff " + i, later));
		data.append("<deletedStaff StaffId='1003' DeletedDateTime='" + later + "'/>");
		data.append("<deletedStaff StaffId='1004' DeletedDateTime='" + earlier + "'/></portal>");
		// This data replaces the file after the first sync. Only rows dated later than the saved
		// date are expected to apply.
		server.setDataFile(write(data.toString()));

		ProgressDialog progress = answerYes(checkForUpdate(home));

		// 202 changed staff (1002 plus N0 to N200) and one later deletion (1003). 1001 and 1004
		// are dated earlier and don't count.
		assertEquals(202 + 1, progress.getMax());
		assertEquals(home.getString(R.string.sync_finish_message), ShadowToast.getTextOfLatestToast());
		// 1001 keeps its synced name because its change predates the saved date.
		assertEquals("Ahmed Saeed Alghamdi", StaffInfo.getByStaffId(app, "1001").getStaffEnglishName());
		assertEquals("Mona Renamed", StaffInfo.getByStaffId(app, "1002").getStaffEnglishName());
		// N200 is on the second page, which shows the sync fetched past the first 200 rows.
		assertEquals("New Staff 200", StaffInfo.getByStaffId(app, "N200").getStaffEnglishName());
		assertNull(StaffInfo.getByStaffId(app, "1003"));
		assertNotNull(StaffInfo.getByStaffId(app, "1004"));
		// 9 original staff plus 201 new, minus the deleted 1003, gives 209.
		assertEquals(9 + 201 - 1, Staff.getInstance(app).getAll().size());
	}

	@Test
	public void answeringNoOrAFailingPortalLeavesTheDirectoryAndTheSavedDate() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The date as it stands before any sync; it must be unchanged at the end.
		Date saved = SyncLastDatesDAO.getInstance(app).getAppSyncLastUpdateDate();

		AlertDialog offer = checkForUpdate(home);
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No progress dialog follows a No, so the offer is still the latest dialog.
		assertSame(offer, ShadowDialog.getLatestDialog());

		offer = checkForUpdate(home);
		server.setDataFile(tmp.getRoot().toPath().resolve("gone.xml")); // every call now fails
		answerYes(offer);

		assertFalse(home.getString(R.string.sync_finish_message).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(saved, SyncLastDatesDAO.getInstance(app).getAppSyncLastUpdateDate());
		// The bundled directory has no staff, and neither the No nor the failed sync added any.
		assertEquals(0, Staff.getInstance(app).getAll().size());
	}

	private static String staff(String id, String englishName, String updated) {
		// Every row belongs to organization 1 and department 11, which the second sync's data
		// declares. The Arabic name is built from the id.
		return "<staff StaffId='" + id + "' OrganizationId='1' DepartmentId='11' StaffArabicName='موظف " + id + "' StaffEnglishName='"
				+ englishName + "' UpdatedDateTime='" + updated + "'/>";
	}

	private Path write(String xml) throws Exception {
		// Each call writes to a new uniquely named file in tmp and returns its path.
		return Files.write(tmp.newFile().toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}
}
