/*
 * Maps DepartmentInfo objects to rows of a local SQLite table keyed by a text id, through the
 * helper from DataBaseHelper.getInstance. Each read selects AllColumns and rebuilds objects
 * through getItemInfo from the current cursor row. isExist lets a caller choose between insert and
 * update for the same id.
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
import sa.gov.brivetra.contact.model.DepartmentInfo;

public class Department {

    public static String TableName = "Departments";

    public static final String DepartmentIdField = "DepartmentId";
    public static final String ArabicNameField = "NameAr";
    public static final String EnglishNameField = "NameEn";

    public static final String[] AllColumns = { DepartmentIdField, ArabicNameField, EnglishNameField };

    /**
     * The id is the primary key, so the table cannot hold two rows with the same id.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TableName + " ("
            + DepartmentIdField + " TEXT PRIMARY KEY, "
            + ArabicNameField + " TEXT, "
            + EnglishNameField + " TEXT"
            + ");";

    private DataBaseHelper _dbHelper;

    private Department(Context context) {
        _dbHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * Returns a new wrapper on each call.
     */
    public static Department getInstance(Context context) {
        return new Department(context);
    }

    /**
     * SQLiteDatabase.insert reports a constraint failure by returning -1 rather than throwing, and
     * that result is not checked. So inserting an existing id leaves the stored row as it was.
     */
    public void insert(DepartmentInfo department) throws ParseException {
        SQLiteDatabase database = _dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DepartmentIdField, department.getDepartmentId());
        values.put(ArabicNameField, department.getArabicName());
        values.put(EnglishNameField, department.getEnglishName());

        database.insert(TableName, null, values);
    }

    /**
     * Costs a full lookup query. A null departmentInfo throws before any query runs.
     */
    public boolean isExist(DepartmentInfo departmentInfo) throws ParseException {
        return getByDepartmentID(departmentInfo.getDepartmentId()) != null;
    }

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns them. An empty
     * table gives an empty list, not null.
     */
    public List<DepartmentInfo> getAll() throws ParseException {
        SQLiteDatabase database = _dbHelper.getReadableDatabase();
        List<DepartmentInfo> departments = new ArrayList<DepartmentInfo>();

        Cursor cursor = database.query(TableName, AllColumns, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                DepartmentInfo department = getItemInfo(cursor);
                departments.add(department);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return departments;
    }

    /**
     * Returns null when no row matches. String.valueOf turns a null id into the text "null", which
     * is then matched literally.
     */
    public DepartmentInfo getByDepartmentID(String departmentId) throws ParseException {
        SQLiteDatabase database = _dbHelper.getReadableDatabase();
        DepartmentInfo department = null;

        String selection = String.format("%s = ?", DepartmentIdField);
        String[] selectionArgs = { String.valueOf(departmentId) };

        Cursor cursor = database.query(TableName, AllColumns, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            department = getItemInfo(cursor);
        }

        cursor.close();

        return department;
    }

    /**
     * The row is found by the object's own id, so writing the id column leaves it unchanged. When
     * no row has that id, nothing changes and no error is raised.
     */
    public void update(DepartmentInfo department) throws ParseException {
        SQLiteDatabase database = _dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DepartmentIdField, department.getDepartmentId());
        values.put(ArabicNameField, department.getArabicName());
        values.put(EnglishNameField, department.getEnglishName());

        String selection = String.format("%s = ?", DepartmentIdField);
        String[] selectionArgs = { String.valueOf(department.getDepartmentId()) };

        database.update(TableName, values, selection, selectionArgs);
    }

    /**
     * The cursor must sit on a row and include all three columns, because getColumnIndex returns
     * -1 for a missing column and getString then fails.
     */
    public static DepartmentInfo getItemInfo(Cursor cursor) throws ParseException {
        String departmentId = cursor.getString(cursor.getColumnIndex(DepartmentIdField));
        String arabicName = cursor.getString(cursor.getColumnIndex(ArabicNameField));
        String englishName = cursor.getString(cursor.getColumnIndex(EnglishNameField));

        DepartmentInfo department = new DepartmentInfo(departmentId, arabicName, englishName);
        return department;
    }
}
