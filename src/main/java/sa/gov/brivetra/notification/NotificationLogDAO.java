/*
 * Keeps a single last-notification timestamp in the NotificationLogs table through the shared
 * DataBaseHelper. insertNotificationDate always clears the table first, so at most one row exists.
 * getNotificationDate reads that row back as a Date, or returns null when nothing has been stored.
 * getInstance builds a new DAO on every call; only the helper behind it is shared.
 */
package sa.gov.brivetra.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.Date;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.DataBaseHelper;

public class NotificationLogDAO
{
    public static String TableName = "NotificationLogs";

    public static final String DateField = "NotificationDate";

    /**
     * Column definitions written as name-plus-type strings; DateField is declared as TEXT.
     */
    public static String[] Columns = { DateField + " TEXT" };

    private DataBaseHelper _dbHelper;

    private NotificationLogDAO(Context context)
    {
        _dbHelper = DataBaseHelper.getInstance(context);
    }

    public static NotificationLogDAO getInstance(Context context)
    {
        return new NotificationLogDAO(context);
    }

    public void insertNotificationDate(Date date) throws ParseException
    {
        clear();

        SQLiteDatabase db = _dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Dates are stored as text in Constant.DBDateTimeFormat and parsed back with the same
        // format.
        values.put(DateField, CommonHelper.getDateAsString(date, Constant.DBDateTimeFormat));

        db.insert(TableName, null, values);
    }

    public Date getNotificationDate() throws ParseException
    {
        SQLiteDatabase db = _dbHelper.getReadableDatabase();

        Date ret = null;

        // Rows are sorted descending as text and only the first one is read; since only one row is
        // ever kept, that is simply the stored value.
        Cursor cursor = db.query(TableName, new String[] { DateField },
                                 null, null, null, null, DateField + " desc");

        if(cursor.moveToFirst())
        {
            ret = CommonHelper.getDate(cursor.getString(cursor.getColumnIndex(DateField)), Constant.DBDateTimeFormat);
        }

        cursor.close();

        return ret;
    }

    private void clear()
    {
        SQLiteDatabase db = _dbHelper.getWritableDatabase();

        db.delete(TableName, null, null);
    }
}
