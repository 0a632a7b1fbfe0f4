/*
 * Staff member record: the string staff id and the Arabic and English names live in the named-item
 * base, and this class adds a numeric id, the linked organization and department, contact numbers,
 * job titles, email, display order and audit fields. Persistence goes through the Staff DAO
 * singleton for a Context. Saving a staff member first saves its organization and then its
 * department, so the related rows are written before the staff row. Loading by staff id rebuilds
 * the organization and department from their own tables.
 */
package sa.gov.brivetra.contact.model;

import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;

import sa.gov.brivetra.contact.dao.Staff;

/**
 * An object class for Staff Table in DB.
 */
public class StaffInfo extends NamedItemInfo implements Serializable {

    /**
     * Numeric id held separately from the string staff id kept in the base class.
     */
    private int _id;
    /**
     * Linked organization and department; either may be null, and the department is only saved
     * when an organization is also set.
     */
    private OrganizationInfo _organization;
    private DepartmentInfo _department;
    private String _mobile;
    private String _telephoneNo;
    private String _telephoneExt;
    private String _faxNo;
    private String _faxExt;
    private String _jobArabicTitle;
    private String _jobEnglishTitle;
    private String _email;
    private String _centralNo;
    private String _extension;
    private String _displayOrder;

    /**
     * Audit fields are kept as plain strings; no date parsing is done in this class.
     */
    private String _createdBy;
    private String _createdDateTime;
    private String _updatedBy;
    private String _updatedDateTime;

    /**
     * Only the staff id is set; every other field starts null or zero until its setter runs.
     */
    public StaffInfo(String staffGuid) {
        super(staffGuid);
    }

    public String getStaffId() {
        return getItemId();
    }

    public void setId(int id) {
        _id = id;
    }

    public int getId() {
        return _id;
    }

    public void setOrganization(OrganizationInfo organization) {
        this._organization = organization;
    }

    public OrganizationInfo getOrganization() {
        return this._organization;
    }

    public void setDepartment(DepartmentInfo department) {
        this._department = department;
    }

    public DepartmentInfo getDepartment() {
        return this._department;
    }

    public void setStaffArabicName(String name) {
        setNameAr(name);
    }

    public String getStaffArabicName() {
        return getArabicName();
    }

    public void setStaffEnglishName(String name) {
        setNameEn(name);
    }

    public String getStaffEnglishName() {
        return getEnglishName();
    }

    public void setMobile(String mobile) {
        this._mobile = mobile;
    }

    public String getMobile() {
        return _mobile;
    }

    public void setTelephoneNo(String telephoneNo) {
        this._telephoneNo = telephoneNo;
    }

    public String getTelephoneNo() {
        return _telephoneNo;
    }

    public void setTelephoneExt(String telephoneExt) {
        this._telephoneExt = telephoneExt;
    }

    public String getTelephoneExt() {
        return _telephoneExt;
    }

    public void setFaxNo(String faxNo) {
        this._faxNo = faxNo;
    }

    public String getFaxNo() {
        return _faxNo;
    }

    public void setFaxExt(String faxExt) {
        this._faxExt = faxExt;
    }

    public String getFaxExt() {
        return _faxExt;
    }

    public void setJobArabicTitle(String job) {
        this._jobArabicTitle = job;
    }

    public String getJobArabicTitle() {
        return _jobArabicTitle;
    }

    public void setJobEnglishTitle(String job) {
        this._jobEnglishTitle = job;
    }

    public String getJobEnglishTitle() {
        return _jobEnglishTitle;
    }

    public void setEmail(String email) {
        this._email = email;
    }

    public String getEmail() {
        return _email;
    }

    public void setCentralNo(String centralNo) {
        this._centralNo = centralNo;
    }

    public String getCentralNo() {
        return _centralNo;
    }

    public void setExtension(String extension) {
        this._extension = extension;
    }

    public String getExtension() {
        return _extension;
    }

    public void setDisplayOrder(String displayOrder) {
        this._displayOrder = displayOrder;
    }

    public String getDisplayOrder() {
        return _displayOrder;
    }

    public void setCreatedBy(String createdBy) {
        this._createdBy = createdBy;
    }

    public String getCreatedBy() {
        return _createdBy;
    }

    public void setCreatedDateTime(String date) {
        this._createdDateTime = date;
    }

    public String getCreatedDateTime() {
        return _createdDateTime;
    }

    public void setUpdatedBy(String updatedBy) {
        this._updatedBy = updatedBy;
    }

    public String getUpdatedBy() {
        return _updatedBy;
    }

    public void setUpdatedDateTime(String date) {
        this._updatedDateTime = date;
    }

    public String getUpdatedDateTime() {
        return _updatedDateTime;
    }

    /**
     * Upsert: an existing staff member goes through update, which also saves its organization and
     * department; a new one saves those first and then inserts the staff row.
     */
    public void insert(Context context) throws ParseException {
        if (isExist(context)) {
            update(context);
        } else {
            // The department check is nested under the organization check, so a staff member with
            // a department but no organization gets no department row written here.
            if (getOrganization() != null) {
                getOrganization().insert(context);
                if (getDepartment() != null)
                    getDepartment().insert(context);
            }
            Staff.getInstance(context).insert(this);
        }
    }

    /**
     * Organization and department are saved with their own upserting insert, not update, so they
     * are created if missing before the staff row is updated.
     */
    public void update(Context context) throws ParseException {
        if (getOrganization() != null) {
            getOrganization().insert(context);
            if (getDepartment() != null)
                getDepartment().insert(context);
        }
        Staff.getInstance(context).update(this);
    }

    public boolean isExist(Context context) throws ParseException {
        return Staff.getInstance(context).isExist(this);
    }

    /**
     * Static so callers holding only a staff id, such as the deleted-staff sync, can remove the
     * row without building a StaffInfo.
     */
    public static void delete(Context context, String staffId) {
        Staff.getInstance(context).delete(staffId);
    }

    /**
     * Returns null when the DAO finds no staff member; otherwise the organization and department
     * on the loaded staff are replaced by the records fetched by their ids, so their names come
     * from their own tables.
     */
    public static StaffInfo getByStaffId(Context context, String staffId) throws ParseException {
        StaffInfo staff = Staff.getInstance(context).getByStaffId(staffId);
        if (staff != null) {
            if (staff.getOrganization() != null) {
                staff.setOrganization(OrganizationInfo.getByOrganizationId(context, staff.getOrganization().getOrganizationId()));
            }
            if (staff.getDepartment() != null) {
                staff.setDepartment(DepartmentInfo.getByDepartmentId(context, staff.getDepartment().getDepartmentId()));
            }
        }
        return staff;
    }
}
