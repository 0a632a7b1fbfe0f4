/*
 * Stores the times of the last successful syncs as text in an SQLite table with one column for the
 * app sync and one for the vaccination sync. init inserts a row with the start constant in both
 * columns. Each update method rewrites its column, and each getter reads the top value of its
 * column.
 */
package sa.gov.brivetra.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.Date;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.DataBaseHelper;

public class SyncLastDatesDAO {

	public static String TableName = "SyncLastUpdateDates";
	public static final String AppSyncLastUpdateDateColumn = "AppSyncLastUpdateDate";
	public static final String VaccinationSyncLastUpdateDateColumn = "VaccinationSyncLastUpdateDate";
	/**
	 * Holds both column names with their DATETIME types in one string entry.
	 */
	public static String[] Columns = new String[] {AppSyncLastUpdateDateColumn + " DATETIME, "
			+ VaccinationSyncLastUpdateDateColumn + " DATETIME"

	};

	private DataBaseHelper _dbHelper;

	private SyncLastDatesDAO(Context context) {
		_dbHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * Each call builds a new DAO around the DataBaseHelper instance.
	 */
	public static SyncLastDatesDAO getInstance(Context context) {
		return new SyncLastDatesDAO(context);
	}

	public void init() throws ParseException {
		SQLiteDatabase dataBase = _dbHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(AppSyncLastUpdateDateColumn, Constant.DBStartDateTime);
		contentValues.put(VaccinationSyncLastUpdateDateColumn, Constant.DBStartDateTime);

		// Each call to init adds another row, and the getters still read only the top value.
		dataBase.insert(TableName, null, contentValues);
	}

	public Date getAppSyncLastUpdateDate() throws ParseException {
		return getSyncLastUpdate(AppSyncLastUpdateDateColumn);
	}

	public Date getVaccinationSyncLastUpdateDate() throws ParseException {
		return getSyncLastUpdate(VaccinationSyncLastUpdateDateColumn);
	}

	public void updateAppSyncLastUpdateDate( Date lastDate) throws ParseException {
		update(lastDate, AppSyncLastUpdateDateColumn);
	}

	public void updateVaccinationSyncLastUpdateDate( Date lastDate) throws ParseException {
		update(lastDate, VaccinationSyncLastUpdateDateColumn);
	}

	private void update( Date lastDate, String dateColumn) throws ParseException {
		SQLiteDatabase dataBase = _dbHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(dateColumn, CommonHelper.getDateAsString(lastDate, Constant.DBDateTimeFormat));

		// No where clause, so every row gets the new date.
		dataBase.update(TableName, contentValues, null, null);
	}

	private Date getSyncLastUpdate( String syncColumnName) throws ParseException {


		SQLiteDatabase dataBase = _dbHelper.getReadableDatabase();
		// Default for an empty table: the start constant parsed in the database format.
		Date lastDate = CommonHelper.getDate(Constant.DBStartDateTime, Constant.DBDateTimeFormat);


		// Sorting descending and taking the first row picks the highest value when there are
		// several rows. Since the dates are text, this is string order.
		Cursor cursor = dataBase.query(TableName, new String[] {syncColumnName}, null, null, null, null,
				syncColumnName + " desc");
		try {
			if (cursor.moveToFirst()) {
				lastDate = CommonHelper.getDate(cursor.getString(cursor.getColumnIndex(syncColumnName)),
						Constant.DBDateTimeFormat);
			}
		} finally {
			cursor.close();
		}

		return lastDate;
	}
}
