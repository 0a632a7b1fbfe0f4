/*
 * Runs ContactDetailsActivity against a local PortalServer loaded from an XML data file, after
 * ContactSyncTest.syncedHome has filled the directory. setUp points soap.endpoint at the server,
 * and tearDown stops the server and clears the property. The first test checks the Arabic fields
 * and the contact-insert intent sent by miAddContact. The second switches pref_app_language to "3"
 * and checks English organization names, "Not available" for empty fields, and a staff row that
 * has only an id and a job title.
 */
package sa.gov.brivetra.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents.Insert;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;
import sa.gov.brivetra.R;
import sa.gov.brivetra.contact.model.StaffInfo;
import sa.gov.brivetra.contact.ui.ContactDetailsActivity;
import sa.gov.brivetra.main.MainActivity;
import sa.gov.brivetra.sync.ContactSyncTest;

/** A synced staff member's details, and "add to contacts" handing them to the contacts app. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {
	private PortalServer server;
	private MainActivity home;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		// The endpoint must be set before syncedHome runs, so that the sync reaches this server.
		System.setProperty("soap.endpoint", server.endpoint());
		home = ContactSyncTest.syncedHome();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("soap.endpoint");
	}

	@Test
	public void detailsShowTheStaffAndAddToContactsHandsThemToTheContactsApp() {
		Activity details = details("1001");
		assertEquals("أحمد بن سعيد الغامدي", text(details, R.id.tvContactName));
		assertEquals("الديوان العام للوزارة", text(details, R.id.tvOrganization));
		assertEquals("الإدارة العامة لتقنية المعلومات", text(details, R.id.tvDepartment));
		assertEquals("مدير عام تقنية المعلومات", text(details, R.id.tvStaffJobTitle));
		// Seven fields are joined into one string so a single assertion checks them in order:
		// mobile, telephone, telephone ext, fax, fax ext, central number and extension.
		assertEquals("0501234567 0112125555 1201 0112125556 1202 0112125555 1200", text(details, R.id.tvMobile) + " " + text(details, R.id.tvTelephoneNo)
				+ " " + text(details, R.id.tvTelephoneExt) + " " + text(details, R.id.tvFaxNo) + " " + text(details, R.id.tvFaxExt) + " "
				+ text(details, R.id.tvCentralNo) + " " + text(details, R.id.tvExtension));

		shadowOf(details).clickMenuItem(R.id.miAddContact);
		Intent insert = shadowOf(details).getNextStartedActivity();
		assertEquals(Insert.ACTION, insert.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
		assertEquals("وزارة الصحة", insert.getStringExtra(Insert.COMPANY));
		assertEquals("أحمد بن سعيد الغامدي", insert.getStringExtra(Insert.NAME));
		// The primary phone is the telephone number, not the mobile or the central number; the
		// secondary phone is the fax.
		assertEquals("0112125555", insert.getStringExtra(Insert.PHONE));
		assertEquals(Phone.TYPE_WORK, insert.getIntExtra(Insert.PHONE_TYPE, 0));
		assertEquals("0112125556", insert.getStringExtra(Insert.SECONDARY_PHONE));
		assertEquals(Phone.TYPE_FAX_WORK, insert.getIntExtra(Insert.SECONDARY_PHONE_TYPE, 0));
		// The notes hold the telephone extension and then the fax extension, on separate lines.
		assertEquals("تحويلة الهاتف : 1201\nتحويلة الفاكس : 1202", insert.getStringExtra(Insert.NOTES));
		// The job title joins organization and title with a dash between double spaces.
		assertEquals("الديوان العام للوزارة  -  مدير عام تقنية المعلومات", insert.getStringExtra(Insert.JOB_TITLE));
	}

	@Test
	public void inEnglishTheOrganizationIsEnglishAndMissingFieldsShowNotAvailable() throws Exception {
		// commit writes synchronously, so the language applies to the details screen built on the
		// next line.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("pref_app_language", "3").commit();
		Activity details = details("1007"); // a laboratory specialist: no department, no fax extension
		assertEquals("Regional Laboratory", text(details, R.id.tvOrganization));
		assertEquals("Not available", text(details, R.id.tvDepartment));
		assertEquals("Not available", text(details, R.id.tvFaxExt));
		assertEquals("0126651001", text(details, R.id.tvFaxNo));

		shadowOf(details).clickMenuItem(R.id.miAddContact);
		// With no fax extension, the notes carry only the telephone line, in English.
		assertEquals("Telephone ext. : 15", shadowOf(details).getNextStartedActivity().getStringExtra(Insert.NOTES));

		StaffInfo noOrganization = new StaffInfo("2001");
		noOrganization.setJobArabicTitle("طبيب");
		// Inserting locally lets the details screen load this staff member without any server
		// data.
		noOrganization.insert(home);
		details = details("2001");
		assertEquals("Not available", text(details, R.id.tvOrganization));
		shadowOf(details).clickMenuItem(R.id.miAddContact);
		// With no organization, the job title is the Arabic title alone, with no separator.
		assertEquals("طبيب", shadowOf(details).getNextStartedActivity().getStringExtra(Insert.JOB_TITLE));
	}

	private Activity details(String staffId) {
		// The staffId extra selects which staff member the screen loads.
		return Robolectric.buildActivity(ContactDetailsActivity.class, new Intent(home, ContactDetailsActivity.class).putExtra("staffId", staffId)).setup()
				.get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
