/*
 * Immutable holder for one contact row: a numeric id and department id plus a staff member's names
 * and phone, fax and mobile numbers, all set once through the constructor and read through
 * getters.
 */
package sa.gov.brivetra.contact.model;

import java.io.Serializable;

/**
 * An object class for Contact Table in DB.
 */
public class ContactInfo implements Serializable {

    private int _id;
    private int _departmentId;
    private String _staffArabicName;
    private String _staffEnglishName;
    private String _mobile;
    private String _telephoneNo;
    private String _telephoneExt;
    private String _faxNo;
    private String _faxExt;

    /**
     * Every field is assigned here and none has a setter, so a changed contact needs a new
     * instance; string arguments are stored as passed, null included.
     */
    public ContactInfo(int id, int departmentId, String staffArabicName, String staffEnglishName, String mobile,
                       String telephoneNo, String telephoneExt, String faxNo, String faxExt) {
        _id = id;
        _departmentId = departmentId;
        _staffArabicName = staffArabicName;
        _staffEnglishName = staffEnglishName;
        _mobile = mobile;
        _telephoneNo = telephoneNo;
        _telephoneExt = telephoneExt;
        _faxNo = faxNo;
        _faxExt = faxExt;
    }

    public int getId() {
        return _id;
    }

    public int getDepartmentId() {
        return _departmentId;
    }

    /**
     * Returns the Arabic staff name passed to the constructor.
     */
    public String getStafArabicName() {
        return _staffArabicName;
    }

    public String getStaffEnglishName() {
        return _staffEnglishName;
    }

    public String getMobile() {
        return _mobile;
    }

    public String getTelephoneNo() {
        return _telephoneNo;
    }

    public String getTelephoneExt() {
        return _telephoneExt;
    }

    public String getFaxNo() {
        return _faxNo;
    }

    public String getFaxExt() {
        return _faxExt;
    }
}
