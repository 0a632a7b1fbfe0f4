/*
 * Opens the app's SQLite database through a single shared helper at schema version 2. On first
 * creation it builds the sync-dates table from its column list, seeds it with one row, and then
 * creates the organization, department, staff and notification log tables. Tables are built either
 * from a name plus column definitions or from a ready create statement. The file name equals
 * Constant.DBName, the file that moveDBTask overwrites with the asset copy.
 */
package sa.gov.brivetra.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.apache.commons.lang3.StringUtils;

import sa.gov.brivetra.contact.dao.Department;
import sa.gov.brivetra.contact.dao.Organization;
import sa.gov.brivetra.contact.dao.Staff;
import sa.gov.brivetra.notification.NotificationLogDAO;
import sa.gov.brivetra.sync.SyncLastDatesDAO;

/*******************************************************
 * DataBaseHelper class used to create the database in first time of app install
 *                   & upgrade it during app upgrade if needed.
 *
 ******************************************************/
public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "sa.gov.brivetra.db";
    public static final int DATABASE_VERSION = 2;

    private static DataBaseHelper _instance = null;
    public Context _appContext;
    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this._appContext = context;
    }

    /**
     * The first call fixes the instance, built on the application context so no activity is held;
     * later contexts are ignored.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (_instance == null) {
            _instance = new DataBaseHelper(context.getApplicationContext());
        }
        return _instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table must exist before the seed insert below.
        createTable(db, SyncLastDatesDAO.TableName, SyncLastDatesDAO.Columns);

        // Insert initial date values
        ContentValues values = new ContentValues();
        values.put(SyncLastDatesDAO.AppSyncLastUpdateDateColumn, Constant.DBStartDateTime);
        values.put(SyncLastDatesDAO.VaccinationSyncLastUpdateDateColumn, Constant.DBStartDateTime);
        // The single row starts both last-update columns at Constant.DBStartDateTime, the minimum
        // DB date.
        db.insert(SyncLastDatesDAO.TableName, null, values);

        createTable(db, Organization.TABLE_CREATE);
        createTable(db, Department.TABLE_CREATE);
        createTable(db, Staff.TABLE_CREATE);
        createTable(db, NotificationLogDAO.TableName, NotificationLogDAO.Columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // region Database tables Creation / Drop
    private void createTable(SQLiteDatabase db, String TABLE_NAME, String[] Columns){
        // Each column entry must carry its own type. Example: name T with {"a text","b integer"}
        // gives "create table T( a text,b integer );".
        String sql = "create table " + TABLE_NAME + "( " +
                     StringUtils.join(Columns, ",") + " );";
        db.execSQL(sql);
    }

    private void createTable(SQLiteDatabase db, String table_create){
        db.execSQL(table_create);
    }

    /**
     * Drops MigrationLastDates, then rebuilds the sync table with the same seed row as onCreate;
     * plain "drop table" throws a SQLiteException if MigrationLastDates does not exist.
     */
    private void upgradeSyncLastUpdateDatesTable(SQLiteDatabase db){
        db.execSQL("drop table MigrationLastDates;");
        createTable(db, SyncLastDatesDAO.TableName, SyncLastDatesDAO.Columns);
        ContentValues values = new ContentValues();
        values.put(SyncLastDatesDAO.AppSyncLastUpdateDateColumn, Constant.DBStartDateTime);
        values.put(SyncLastDatesDAO.VaccinationSyncLastUpdateDateColumn, Constant.DBStartDateTime);
        db.insert(SyncLastDatesDAO.TableName, null, values);
    }
    // endregion Database tables Creation / Drop
}
