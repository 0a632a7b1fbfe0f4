/*
 * Walks the synced directory under Robolectric. ContactSearchActivity lists organizations, or the
 * departments of one organization when given organizationId, and ContactListActivity lists staff.
 * Screens are not launched by the framework: after each click, the helpers take the recorded
 * Intent, check its target class and build that activity from it. Typing in the search field
 * starts a background thread held in mSearchThread. Every filter step therefore joins that thread
 * and drains the main looper before the rows are read.
 */
package sa.gov.brivetra.contact;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;
import sa.gov.brivetra.R;
import sa.gov.brivetra.contact.ui.ContactDetailsActivity;
import sa.gov.brivetra.contact.ui.ContactListActivity;
import sa.gov.brivetra.contact.ui.ContactSearchActivity;
import sa.gov.brivetra.main.MainActivity;
import sa.gov.brivetra.sync.ContactSyncTest;

/** Organizations, departments and staff of the synced directory, with live filtering. */
@RunWith(RobolectricTestRunner.class)
public class ContactDirectoryTest {
	private PortalServer server;
	private MainActivity home;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		System.setProperty("soap.endpoint", server.endpoint());
		// As in ContactDetailsTest, the endpoint is set first so that syncedHome fills the
		// directory from this server.
		home = ContactSyncTest.syncedHome();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("soap.endpoint");
	}

	@Test
	public void contactsTileLeadsFromOrganizationsThroughDepartmentsToStaff() throws Exception {
		home.findViewById(R.id.rlContacts).performClick();
		Activity organizations = start(ContactSearchActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals(asList("الديوان العام للوزارة", "المختبر الإقليمي", "المديرية العامة للشؤون الصحية بمنطقة الرياض", "مكتب الإمداد الطبي"),
				rows(organizations));
		// The title carries the number of rows shown, here 4.
		assertEquals("الجهات (4)", organizations.getTitle().toString());

		Activity departments = start(ContactSearchActivity.class, click(organizations, "الديوان العام للوزارة"));
		assertEquals(asList("الإدارة العامة لتقنية المعلومات", "الإدارة العامة للموارد البشرية", "الإدارة العامة للشؤون المالية"), rows(departments));

		Activity staff = start(ContactListActivity.class, click(departments, "الإدارة العامة لتقنية المعلومات"));
		assertEquals(asList("أحمد بن سعيد الغامدي", "منى عبدالله القحطاني"), rows(staff));
		// The two-argument rows reads each row's job-title view instead of its name.
		assertEquals(asList("مدير عام تقنية المعلومات", "مهندسة نظم"), rows(staff, R.id.tvJobTitle));

		Intent details = click(staff, "منى عبدالله القحطاني");
		assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries the id of the clicked staff member.
		assertEquals("1002", details.getStringExtra("staffId"));
	}

	@Test
	public void typingFiltersOrganizationsWithStaffDepartmentsAndStaffNames() throws Exception {
		Activity organizations = start(ContactSearchActivity.class, new Intent(home, ContactSearchActivity.class));
		// clickMenuItem returns true only when the screen handles the item; handling it shows the
		// search bar.
		assertTrue(shadowOf(organizations).clickMenuItem(R.id.miSearch));
		assertEquals(View.VISIBLE, organizations.findViewById(R.id.llSearch).getVisibility());
		// Filtering mixes organizations and staff in one list, and the title counts all of them,
		// giving 4 again.
		type(organizations, "مد"); // two organizations and two staff, by Arabic name
		assertEquals(asList("أحمد بن سعيد الغامدي", "المديرية العامة للشؤون الصحية بمنطقة الرياض", "خالد محمد العتيبي", "مكتب الإمداد الطبي"),
				rows(organizations));
		assertEquals("الجهات (4)", organizations.getTitle().toString());
		// Clicking a staff row in the mixed list goes to that person's details.
		assertEquals("1001", click(organizations, "أحمد بن سعيد الغامدي").getStringExtra("staffId"));
		// English text matches an organization by its English name even though the rows show
		// Arabic.
		type(organizations, "Laboratory");
		assertEquals(asList("المختبر الإقليمي"), rows(organizations));
		// An organization with no departments skips the department list and opens
		// ContactListActivity with organizationId "3".
		Intent laboratory = click(organizations, "المختبر الإقليمي"); // no departments: straight to its staff
		assertEquals(ContactListActivity.class.getName(), laboratory.getComponent().getClassName());
		assertEquals("3", laboratory.getStringExtra("organizationId"));
		// Pressing the search item again hides the bar. The test waits on the search thread, as
		// after typing, before expecting the full list of 4 back.
		shadowOf(organizations).clickMenuItem(R.id.miSearch);
		waitForSearch(organizations);
		assertEquals(View.GONE, organizations.findViewById(R.id.llSearch).getVisibility());
		assertEquals(4, rows(organizations).size());

		Activity departments = start(ContactSearchActivity.class, new Intent(home, ContactSearchActivity.class).putExtra("organizationId", "1"));
		type(departments, "موارد");
		assertEquals(asList("الإدارة العامة للموارد البشرية"), rows(departments));

		Activity staff = start(ContactListActivity.class, new Intent(home, ContactListActivity.class).putExtra("organizationId", "4"));
		assertEquals(2, rows(staff).size());
		// Latin "faisal" matches a name shown in Arabic, and the title count follows the filtered
		// rows, giving 1.
		type(staff, "faisal");
		assertEquals(asList("فيصل عمر السبيعي"), rows(staff));
		assertEquals("جهات الاتصال (1)", staff.getTitle().toString());
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		// Fails early if the click started a different screen from the one expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static List<String> rows(Activity screen, int textId) {
		ListView list = screen.findViewById(R.id.listView);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}

	private static List<String> rows(Activity screen) {
		return rows(screen, R.id.tvName);
	}

	/** Taps the row showing that name; returns the screen it starts. */
	private static Intent click(Activity screen, String name) {
		ListView list = screen.findViewById(R.id.listView);
		// The row is found by its displayed name, and the assertion message names the text that
		// was not found.
		int position = rows(screen).indexOf(name);
		assertTrue(name, position >= 0);
		// The listener gets a null view and id 0, so only the position decides what opens.
		list.performItemClick(null, position, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void type(Activity screen, String text) throws Exception {
		((EditText) screen.findViewById(R.id.edSearch)).setText(text);
		waitForSearch(screen);
	}

	/** Lets the screen's background search finish and post its rows. */
	private static void waitForSearch(Activity screen) throws Exception {
		// getDeclaredField looks only at the activity's own class, so mSearchThread must be
		// declared there, not inherited.
		Field thread = screen.getClass().getDeclaredField("mSearchThread");
		thread.setAccessible(true);
		((Thread) thread.get(screen)).join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
