/*
 * Checks SMSReader.readMOHActivationCode against a content provider registered under the authority
 * "sms". The provider answers the inbox URI from an in-memory SQLite table that the test fills row
 * by row. The expected body is always that of the newest row whose address is exactly "MOH" and
 * whose type is 1. An empty table gives null.
 */
package sa.gov.brivetra.commons.sms;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.content.ContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMSReaderTest {
	/** The phone's SMS store, answering the inbox URI from an SQLite table. */
	public static class SmsStore extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) opens an in-memory database. It is static so the test and
		 * the provider instance Robolectric creates share the same rows.
		 */
		static final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Fails the test if the reader queries any URI other than the inbox.
			assertEquals("content://sms/inbox", uri.toString());
			return db.query("sms", projection, selection, args, null, null, sortOrder);
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

		static void add(String address, long date, int type, String body) {
			ContentValues sms = new ContentValues();
			sms.put("address", address);
			sms.put("date", date);
			sms.put("type", type);
			sms.put("body", body);
			// Every added message is stored as unread.
			sms.put("read", 0);
			db.insert("sms", null, sms);
		}
	}

	@Test
	public void readsTheNewestInboxMessageFromMOH() {
		// The table is dropped and recreated so a run never sees rows left by an earlier one.
		SmsStore.db.execSQL("drop table if exists sms");
		SmsStore.db.execSQL("create table sms (_id integer primary key, address text, date integer, type integer, body text, read integer)");
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		assertNull(SMSReader.readMOHActivationCode(RuntimeEnvironment.getApplication()));

		SmsStore.add("MOH", 1000, 1, "1111");
		SmsStore.add("Bank", 5000, 1, "9999");
		// The Bank message is newer, but its address does not match, so the older MOH body wins.
		assertEquals("1111", SMSReader.readMOHActivationCode(RuntimeEnvironment.getApplication()));

		SmsStore.add("MOH", 3000, 1, "2222");
		SmsStore.add("MOH", 4000, 2, "3333");
		SmsStore.add("MOH-X", 4500, 1, "4444");
		// The row dated 3000 wins: the one at 4000 has type 2, and the one at 4500 comes from
		// MOH-X, which is not an exact address match.
		assertEquals("2222", SMSReader.readMOHActivationCode(RuntimeEnvironment.getApplication()));
	}
}
