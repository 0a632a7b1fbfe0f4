/*
 * Stores OrganizationInfo rows in a local SQLite table keyed by a text id, reads them back, and
 * searches both name columns. Each read selects AllColumns and rebuilds objects through
 * getItemInfo from the current cursor row. search sorts its matches by the name column of the
 * current language, which is read through the helper's application context, so the order follows
 * the app language.
 */
package sa.gov.brivetra.contact.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import sa.gov.brivetra.commons.DataBaseHelper;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.contact.model.OrganizationInfo;

public class Organization {
    public static String TableName = "Organizations";

    public static final String OrganizationIdField = "OrganizationId";
    public static final String ArabicNameField = "NameAr";
    public static final String EnglishNameField = "NameEn";

    /**
     * The id is the primary key, so a second row with the same id cannot be stored.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TableName + " ("
            + OrganizationIdField + " TEXT PRIMARY KEY, "
            + ArabicNameField + " TEXT, "
            + EnglishNameField + " TEXT"
            + ");";

    public static final String[] AllColumns = { OrganizationIdField, ArabicNameField, EnglishNameField };

    private DataBaseHelper _dbHelper;

    private Organization(Context context) {
        _dbHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * Returns a new wrapper on each call, sharing whatever helper DataBaseHelper.getInstance
     * returns.
     */
    public static Organization getInstance(Context context) {
        return new Organization(context);
    }

    /**
     * A duplicate id makes SQLiteDatabase.insert return -1 instead of throwing, and that result is
     * ignored, so the existing row stays as it was.
     */
    public void insert(OrganizationInfo organizationInfo) throws ParseException {
        SQLiteDatabase database = _dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(OrganizationIdField, organizationInfo.getOrganizationId());
        values.put(ArabicNameField, organizationInfo.getArabicName());
        values.put(EnglishNameField, organizationInfo.getEnglishName());

        database.insert(TableName, null, values);
    }

    /**
     * Runs one lookup query. A null argument throws before any query runs.
     */
    public boolean isExist(OrganizationInfo organizationInfo) throws ParseException {
        return getByOrganizationID(organizationInfo.getOrganizationId()) != null;
    }

    /**
     * Unsorted, unlike search. An empty table gives an empty list.
     */
    public List<OrganizationInfo> getAll() throws ParseException {
        SQLiteDatabase database = _dbHelper.getReadableDatabase();
        List<OrganizationInfo> organizations = new ArrayList<OrganizationInfo>();

        Cursor cursor = database.query(TableName, AllColumns, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                OrganizationInfo organization = getItemInfo(cursor);
                organizations.add(organization);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return organizations;
    }

    /**
     * Gives null when nothing matches. A null id is turned into the text "null" by String.valueOf
     * and is matched as that literal text.
     */
    public OrganizationInfo getByOrganizationID(String organizationId) throws ParseException {
        SQLiteDatabase database = _dbHelper.getReadableDatabase();
        OrganizationInfo organization = null;

        String selection = String.format("%s = ?", OrganizationIdField);
        String[] selectionArgs = { String.valueOf(organizationId) };

        Cursor cursor = database.query(TableName, AllColumns, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            organization = getItemInfo(cursor);
        }

        cursor.close();

        return organization;
    }

    /**
     * Matches on the object's own id, so the id column keeps its value. If no row has that id, the
     * update changes nothing and raises no error.
     */
    public void update(OrganizationInfo organizationInfo) throws ParseException {
        SQLiteDatabase database = _dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(OrganizationIdField, organizationInfo.getOrganizationId());
        values.put(ArabicNameField, organizationInfo.getArabicName());
        values.put(EnglishNameField, organizationInfo.getEnglishName());

        String selection = String.format("%s = ?", OrganizationIdField);
        String[] selectionArgs = { String.valueOf(organizationInfo.getOrganizationId()) };

        database.update(TableName, values, selection, selectionArgs);
    }

    public List<OrganizationInfo> search(String pattern) throws ParseException {
        SQLiteDatabase database = _dbHelper.getWritableDatabase();
        List<OrganizationInfo> organizations = new ArrayList<OrganizationInfo>();

        StringBuilder whereClause = new StringBuilder();

        // Builds "( NameAr like ? or NameEn like ? )". Both placeholders are bound to the same
        // pattern, so a match in either language is enough.
        whereClause.append("( " + ArabicNameField + " like ?");
        whereClause.append(" or ");
        whereClause.append(EnglishNameField + " like ? )");

        // Wraps the input for a substring match, so "min" becomes "%min%". Any % or _ in the input
        // also act as wildcards. A null input becomes "%null%", and an empty one matches every row
        // whose name is not null. SQLite LIKE ignores case only for ASCII letters.
        String likePattern = "%" + pattern + "%";
        String[] whereArgs = { likePattern, likePattern };

        String orderField;

        Locale.Language currentLanguage = Locale.getCurrentLanguage(_dbHelper._appContext);
        // Arabic sorts by NameAr, and any other language sorts by NameEn, in ascending order.
        if (currentLanguage == Locale.Language.Arabic) {
            orderField = ArabicNameField;
        } else {
            orderField = EnglishNameField;
        }

        Cursor cursor = database.query(TableName, AllColumns, whereClause.toString(), whereArgs, null, null, orderField + " ASC");

        if (cursor.moveToFirst()) {
            do {
                OrganizationInfo organization = getItemInfo(cursor);
                organizations.add(organization);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return organizations;
    }


    /**
     * The cursor must sit on a row that includes all three columns, since getColumnIndex returns
     * -1 for a missing column.
     */
    private OrganizationInfo getItemInfo(Cursor cursor) throws ParseException {
        String organizationId = cursor.getString(cursor.getColumnIndex(OrganizationIdField));
        String arabicName = cursor.getString(cursor.getColumnIndex(ArabicNameField));
        String englishName = cursor.getString(cursor.getColumnIndex(EnglishNameField));

        OrganizationInfo organization = new OrganizationInfo(organizationId, arabicName, englishName);

        return organization;
    }


}
