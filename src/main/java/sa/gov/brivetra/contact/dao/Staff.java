/*
 * Stores and reads staff contact records in a local SQLite table that references organization and
 * department tables. Callers get an instance through getInstance, and every method opens the
 * database through the shared DataBaseHelper. Single rows are keyed by the unique StaffId text,
 * not by the autoincrement _id. Writes turn a StaffInfo into ContentValues, and reads turn cursor
 * rows back through getItemInfo. Queries combine an organization or department id with a substring
 * name filter that is matched against both the Arabic and English names.
 */
package sa.gov.brivetra.contact.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import sa.gov.brivetra.commons.DataBaseHelper;
import sa.gov.brivetra.contact.model.DepartmentInfo;
import sa.gov.brivetra.contact.model.OrganizationInfo;
import sa.gov.brivetra.contact.model.StaffInfo;

public class Staff
{
    /**
     * Source of the readable and writable database handles that each method opens on its own.
     */
    private DataBaseHelper _dbHelper;

    // Database table
    public static String TableName = "Staffs";

    // Table Columns names
    public static final String IDField = "_id";
    public static final String StaffIDField = "StaffId";
    public static final String OrganizationIdField = "OrganizationId";
    public static final String DepartmentIdField = "DepartmentId";
    public static final String StaffArabicNameField = "StaffArabicName";
    public static final String StaffEnglishNameField = "StaffEnglishName";
    public static final String MobileField = "Mobile";
    public static final String TelephoneNoField = "TelephoneNo";
    public static final String TelephoneExtField = "TelephoneExt";
    public static final String FaxNoField = "FaxNo";
    public static final String FaxExtField = "FaxExt";
    public static final String StaffArabicJobTitleField = "StaffArabicJobTitle";
    public static final String StaffEnglishJobTitleField = "StaffEnglishJobTitle";
    public static final String CentralNoField = "CentralNo";
    public static final String ExtensionField = "Extension";
    public static final String DisplayOrderField = "DisplayOrder";
    public static final String CreatedByField = "CreatedBy";
    public static final String CreatedDateTimeField = "CreatedDateTime";
    public static final String UpdatedByField = "UpdatedBy";
    public static final String UpdatedDateTimeField = "UpdatedDateTime";

    /**
     * Column list passed to the query calls; getItemInfo reads every one of these columns by name,
     * so a cursor that lacks any of them cannot be mapped.
     */
    public static final String[] AllColumns = {
            IDField, StaffIDField, OrganizationIdField, DepartmentIdField, StaffArabicNameField, StaffEnglishNameField,
            MobileField, TelephoneNoField, TelephoneExtField, FaxNoField, FaxExtField, StaffArabicJobTitleField,
            StaffEnglishJobTitleField, CentralNoField, ExtensionField, DisplayOrderField,
            CreatedByField, CreatedDateTimeField, UpdatedByField, UpdatedDateTimeField
    };

    /**
     * Database creation sql statement
     */
    public static final String TABLE_CREATE =
        "CREATE TABLE " + TableName + " (" +
            IDField + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            StaffIDField + " TEXT UNIQUE, " +
            OrganizationIdField + " TEXT, " +
            DepartmentIdField + " TEXT, " +
            StaffArabicNameField + " TEXT, " +
            StaffEnglishNameField + " TEXT, " +
            MobileField + " TEXT, " +
            TelephoneNoField + " TEXT, " +
            TelephoneExtField + " TEXT, " +
            FaxNoField + " TEXT, " +
            FaxExtField + " TEXT, " +
            StaffArabicJobTitleField + " TEXT, " +
            StaffEnglishJobTitleField + " TEXT, " +
            CentralNoField + " TEXT, " +
            ExtensionField + " TEXT, " +
            DisplayOrderField + " TEXT, " +
            CreatedByField + " TEXT, " +
            CreatedDateTimeField + " TEXT, " +
            UpdatedByField + " TEXT, " +
            UpdatedDateTimeField + " TEXT, " +
            "FOREIGN KEY (" + OrganizationIdField + ") REFERENCES " + Organization.TableName + " (" + OrganizationIdField + ")" +
            ", FOREIGN KEY (" + DepartmentIdField + ") REFERENCES " + Department.TableName + " (" + DepartmentIdField + ")" +
        ");";

    /**
     * Private so instances are built only through getInstance.
     */
    private Staff(Context context)
    {
        _dbHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * Each call returns a new Staff, but the database handle comes from
     * DataBaseHelper.getInstance.
     */
    public static Staff getInstance(Context context)
    {
        return new Staff(context);
    }

    /**
     * Looks the record up by StaffId only, so two StaffInfo objects with the same StaffId count as
     * the same record whatever their other fields hold.
     */
    public boolean isExist(StaffInfo itemInfo) throws ParseException
    {
        StaffInfo item = getByStaffId(itemInfo.getStaffId());
        return item != null;
    }

    /**
     * Adds one row built from every mapped field. The autoincrement _id is left to SQLite, and the
     * result of the insert call is not read.
     */
    public void insert(StaffInfo itemInfo) throws ParseException
    {
        SQLiteDatabase writableDatabase = _dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(StaffIDField, itemInfo.getStaffId());
        // A missing organization is written as an empty string rather than NULL; getItemInfo turns
        // an empty id back into a null organization, so the value survives a write and read.
        values.put(OrganizationIdField, (itemInfo.getOrganization() == null) ? "" : itemInfo.getOrganization().getOrganizationId());
        values.put(DepartmentIdField, (itemInfo.getDepartment() == null) ? "" : itemInfo.getDepartment().getDepartmentId());
        values.put(StaffArabicNameField, itemInfo.getStaffArabicName());
        values.put(StaffEnglishNameField, itemInfo.getStaffEnglishName());
        values.put(MobileField, itemInfo.getMobile());
        values.put(TelephoneNoField, itemInfo.getTelephoneNo());
        values.put(TelephoneExtField, itemInfo.getTelephoneExt());
        values.put(FaxNoField, itemInfo.getFaxNo());
        values.put(FaxExtField, itemInfo.getFaxExt());
        values.put(StaffArabicJobTitleField, itemInfo.getJobArabicTitle());
        values.put(StaffEnglishJobTitleField, itemInfo.getJobEnglishTitle());
        values.put(CentralNoField, itemInfo.getCentralNo());
        values.put(ExtensionField, itemInfo.getExtension());
        values.put(DisplayOrderField, itemInfo.getDisplayOrder());
        values.put(CreatedByField, itemInfo.getCreatedBy());
        values.put(CreatedDateTimeField, itemInfo.getCreatedDateTime());
        values.put(UpdatedByField, itemInfo.getUpdatedBy());
        values.put(UpdatedDateTimeField, itemInfo.getUpdatedDateTime());

        writableDatabase.insert(TableName, null, values);
    }

    /**
     * Deletes by StaffId, not by _id. Because of String.valueOf, a null staffId is bound as the
     * text "null".
     */
    public void delete(String staffId)
    {
        SQLiteDatabase writableDatabase = _dbHelper.getWritableDatabase();
        String whereClause = String.format("%s = ?", StaffIDField);
        writableDatabase.delete(TableName, whereClause, new String[]{String.valueOf(staffId)});
    }

    /**
     * Returns every row in table order with no filter. On an empty table moveToFirst is false, and
     * an empty list is returned.
     */
    public List<StaffInfo> getAll() throws ParseException
    {
        SQLiteDatabase readableDatabase = _dbHelper.getReadableDatabase();
        List<StaffInfo> items = new ArrayList<StaffInfo>();

        Cursor cursor = readableDatabase.query(TableName, AllColumns, null, null, null, null, null);
        if (cursor.moveToFirst())
        {
            do
            {
                StaffInfo itemInfo = getItemInfo(cursor);
                items.add(itemInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the first matching row, or null when no row has this StaffId. Since StaffId is
     * UNIQUE, at most one row can match.
     */
    public StaffInfo getByStaffId(String staffId) throws ParseException
    {
        SQLiteDatabase readableDatabase = _dbHelper.getReadableDatabase();
        StaffInfo itemInfo = null;
        String whereClause = String.format("%s = ?", StaffIDField);
        Cursor cursor = readableDatabase.query(TableName, AllColumns, whereClause, new String[]{String.valueOf(staffId)}, null, null, null);
        if (cursor.moveToFirst())
        {
            itemInfo = getItemInfo(cursor);
        }
        cursor.close();
        return itemInfo;
    }

    /**
     * Rewrites every mapped column of the row whose StaffId matches. The StaffId itself is used
     * both as a value and as the key, so this method cannot change a record's StaffId. If no row
     * matches, nothing is written.
     */
    public void update(StaffInfo itemInfo) throws ParseException
    {
        SQLiteDatabase writableDatabase = _dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(StaffIDField, itemInfo.getStaffId());
        values.put(OrganizationIdField, (itemInfo.getOrganization() == null) ? "" : itemInfo.getOrganization().getOrganizationId());
        values.put(DepartmentIdField, (itemInfo.getDepartment() == null) ? "" : itemInfo.getDepartment().getDepartmentId());
        values.put(StaffArabicNameField, itemInfo.getStaffArabicName());
        values.put(StaffEnglishNameField, itemInfo.getStaffEnglishName());
        values.put(MobileField, itemInfo.getMobile());
        values.put(TelephoneNoField, itemInfo.getTelephoneNo());
        values.put(TelephoneExtField, itemInfo.getTelephoneExt());
        values.put(FaxNoField, itemInfo.getFaxNo());
        values.put(FaxExtField, itemInfo.getFaxExt());
        values.put(StaffArabicJobTitleField, itemInfo.getJobArabicTitle());
        values.put(StaffEnglishJobTitleField, itemInfo.getJobEnglishTitle());
        values.put(CentralNoField, itemInfo.getCentralNo());
        values.put(ExtensionField, itemInfo.getExtension());
        values.put(DisplayOrderField, itemInfo.getDisplayOrder());
        values.put(CreatedByField, itemInfo.getCreatedBy());
        values.put(CreatedDateTimeField, itemInfo.getCreatedDateTime());
        values.put(UpdatedByField, itemInfo.getUpdatedBy());
        values.put(UpdatedDateTimeField, itemInfo.getUpdatedDateTime());

        String whereClause = String.format("%s = ?", StaffIDField);
        writableDatabase.update(TableName, values, whereClause, new String[]{String.valueOf(itemInfo.getStaffId())});
    }
    /**
     * Returns staff in one department whose Arabic or English name contains filterValue.
     */
    public List<StaffInfo> getStaffsByDepartmentId(String departmentId, String filterValue) throws ParseException
    {
        SQLiteDatabase readableDatabase = _dbHelper.getReadableDatabase();
        List<StaffInfo> Staffs = new ArrayList<StaffInfo>();

        // The opening parenthesis here and the closing one in nameEn make the selection read "(
        // Arabic like ? or English like ? ) and DepartmentId = ?", so the department test applies
        // to both name matches.
        String name = "( " + Staff.StaffArabicNameField + " like ?";
        String nameEn = Staff.StaffEnglishNameField + " like ? )";

        String selection = name + " or " + nameEn + " and " + Staff.DepartmentIdField + " = ?";
        // The filter is wrapped in % wildcards for a substring match. For example, "ali" becomes
        // "%ali%" and matches "Ali Hassan" and "Khalil". An empty filter becomes "%%" and matches
        // every non-null name.
        String[] selectionArgs = new String[]{"%" + filterValue + "%", "%" + filterValue + "%", String.valueOf(departmentId)};
        Cursor cursor = readableDatabase.query(Staff.TableName, Staff.AllColumns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst())
        {
            do
            {
                StaffInfo item = getItemInfo(cursor);
                Staffs.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Staffs;
    }
    /**
     * Returns staff whose Arabic or English name contains filterValue, either across all
     * organizations or within one organization.
     */
    public List<StaffInfo> getStaffsByOrganizationId(String organizationId, String filterValue) throws ParseException
    {
        SQLiteDatabase readableDatabase = _dbHelper.getReadableDatabase();
        List<StaffInfo> staffs = new ArrayList<StaffInfo>();
        Cursor cursor;
        // The id "-1" selects the all-organizations search. A null organizationId throws
        // NullPointerException here.
        if(organizationId.equals("-1")) {
            String filterAttributes = "S.StaffArabicName LIKE ? OR S.StaffEnglishName LIKE ? ";
            // The inner join keeps only staff whose OrganizationId matches a row in Organizations,
            // so staff stored with an empty organization id are left out of this search.
            String query =  "SELECT S.* " +
                            "FROM Staffs S INNER JOIN Organizations O ON S.OrganizationId = O.OrganizationId " +
                            "WHERE " + filterAttributes;
            cursor = readableDatabase.rawQuery(query, new String[]{"%" + filterValue + "%", "%" + filterValue + "%"});
        }else{
            String filterAttributes = "S.StaffArabicName LIKE ? OR S.StaffEnglishName LIKE ?";
            String query = "SELECT S.* " +
                    "FROM Staffs S " +
                    "WHERE S." + Staff.OrganizationIdField + " = ? AND (" + filterAttributes + ")";
            cursor = readableDatabase.rawQuery(query, new String[]{organizationId, "%" + filterValue + "%", "%" + filterValue + "%"});
        }
        if (cursor.moveToFirst())
        {
            do
            {
                StaffInfo staff = getItemInfo(cursor);
                staffs.add(staff);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return staffs;
    }

    /**
     * Lists the distinct departments that have at least one staff member in the given
     * organization, filtered by the Arabic department name only.
     */
    public List<DepartmentInfo> getDepartmentsByOrganizationId(String organizationId, String filterValue) throws ParseException
    {
        SQLiteDatabase readableDatabase = _dbHelper.getReadableDatabase();
        List<DepartmentInfo> departments = new ArrayList<DepartmentInfo>();

        String filterAttributes = "NameAr LIKE ?";
        // The aliases give the result columns the names DepartmentId, NameAr and NameEn, which are
        // the rows handed to Department.getItemInfo. DISTINCT merges the many staff rows of one
        // department into a single entry.
        String query = "SELECT DISTINCT S.DepartmentId AS DepartmentId, D.NameAr AS NameAr, D.NameEn AS NameEn " +
                "FROM Staffs S INNER JOIN Departments D ON S.DepartmentId = D.DepartmentId " +
                "WHERE S." + Staff.OrganizationIdField + " = ? AND " + "(" + filterAttributes + ")";
        Cursor cursor = readableDatabase.rawQuery(query, new String[]{organizationId, "%" + filterValue + "%"});
        if (cursor.moveToFirst())
        {
            do
            {
                // The department row is mapped by Department rather than by this class's
                // getItemInfo, because the cursor holds department columns, not staff columns.
                DepartmentInfo department = Department.getItemInfo(cursor);
                departments.add(department);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return departments;
    }


    /**
     * Counts the staff rows of this organization whose DepartmentId matches an existing
     * department, and reports true when there is at least one. Staff with an empty or unmatched
     * department do not count.
     */
    public boolean isOrganizationHaveDepartments(String organizationId) throws ParseException
    {
        SQLiteDatabase readableDatabase = _dbHelper.getReadableDatabase();
        int numberOfDepartments = 0;

        String query = "SELECT count(S.DepartmentId) AS numberOfDepartment " +
                "FROM Staffs S INNER JOIN Departments D ON S.DepartmentId = D.DepartmentId " +
                "WHERE S." + Staff.OrganizationIdField + " = ?";
        Cursor cursor = readableDatabase.rawQuery(query, new String[]{organizationId});
        if (cursor.moveToFirst())
        {
            // The count query always returns one row, so moveToFirst succeeds even when the count
            // is zero.
            numberOfDepartments = cursor.getInt(cursor.getColumnIndex("numberOfDepartment"));
        }
        cursor.close();
        return numberOfDepartments > 0;
    }

    /**
     * Maps the current cursor row to a StaffInfo. It looks each column up by name, so the column
     * order of the query does not matter.
     */
    private StaffInfo getItemInfo(Cursor cursor) throws ParseException
    {
        int id = cursor.getInt(cursor.getColumnIndex(IDField));
        String staffID = cursor.getString(cursor.getColumnIndex(StaffIDField));
        String organizationId = cursor.getString(cursor.getColumnIndex(OrganizationIdField));
        String departmentId = cursor.getString(cursor.getColumnIndex(DepartmentIdField));
        String arabicName = cursor.getString(cursor.getColumnIndex(StaffArabicNameField));
        String englishName = cursor.getString(cursor.getColumnIndex(StaffEnglishNameField));
        String mobile = cursor.getString(cursor.getColumnIndex(MobileField));
        String telephoneNo = cursor.getString(cursor.getColumnIndex(TelephoneNoField));
        String telephoneExt = cursor.getString(cursor.getColumnIndex(TelephoneExtField));
        String faxNo = cursor.getString(cursor.getColumnIndex(FaxNoField));
        String faxExt = cursor.getString(cursor.getColumnIndex(FaxExtField));
        String staffArabicJobTitle = cursor.getString(cursor.getColumnIndex(StaffArabicJobTitleField));
        String staffEnglishJobTitle = cursor.getString(cursor.getColumnIndex(StaffEnglishJobTitleField));
        String centralNo = cursor.getString(cursor.getColumnIndex(CentralNoField));
        String extension = cursor.getString(cursor.getColumnIndex(ExtensionField));
        String displayOrder = cursor.getString(cursor.getColumnIndex(DisplayOrderField));
        String createdBy = cursor.getString(cursor.getColumnIndex(CreatedByField));
        String createdDateTime = cursor.getString(cursor.getColumnIndex(CreatedDateTimeField));
        String updatedBy = cursor.getString(cursor.getColumnIndex(UpdatedByField));
        String updatedDateTime = cursor.getString(cursor.getColumnIndex(UpdatedDateTimeField));

        // Only the _id, StaffId and the related ids are restored. The organization and department
        // are placeholder objects that hold just their id, not their names.
        StaffInfo staff = new StaffInfo(staffID);
        staff.setId(id);

        OrganizationInfo organization = null;
        // Both an empty and a NULL id give a null organization. This matches insert and update,
        // which write an empty string when the organization is missing.
        if(!CommonHelper.stringIsNullOrEmpty(organizationId))
            organization = new OrganizationInfo(organizationId);
        staff.setOrganization(organization);

        DepartmentInfo department = null;
        // Departments are mapped the same way as organizations: an empty or NULL id gives a null
        // department.
        if(!CommonHelper.stringIsNullOrEmpty(departmentId))
            department = new DepartmentInfo(departmentId);
        staff.setDepartment(department);

        staff.setStaffArabicName(arabicName);
        staff.setStaffEnglishName(englishName);
        staff.setMobile(mobile);
        staff.setTelephoneNo(telephoneNo);
        staff.setTelephoneExt(telephoneExt);
        staff.setFaxNo(faxNo);
        staff.setFaxExt(faxExt);
        staff.setJobArabicTitle(staffArabicJobTitle);
        staff.setJobEnglishTitle(staffEnglishJobTitle);
        staff.setCentralNo(centralNo);
        staff.setExtension(extension);
        staff.setDisplayOrder(displayOrder);
        staff.setCreatedBy(createdBy);
        staff.setCreatedDateTime(createdDateTime);
        staff.setUpdatedBy(updatedBy);
        staff.setUpdatedDateTime(updatedDateTime);

        return staff;
    }
}
