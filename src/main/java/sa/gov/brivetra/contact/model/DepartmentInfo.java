/*
 * Department record that keeps its id and its Arabic and English names in the shared named-item
 * base, and hands persistence to the Department DAO singleton obtained from a Context. Saving is
 * an upsert: insert checks existence first and then updates or inserts. Listing the departments of
 * an organization goes through the Staff DAO instead, by organization id and a filter string.
 */
package sa.gov.brivetra.contact.model;

import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

import sa.gov.brivetra.contact.dao.Department;
import sa.gov.brivetra.contact.dao.Staff;

/**
 * An object class for Department Table in DB.
 */
public class DepartmentInfo extends NamedItemInfo implements Serializable {

    public DepartmentInfo(String itemId) {
        super(itemId);
    }

    public DepartmentInfo(String itemId, String nameAr, String nameEn) {
        super(itemId, nameAr, nameEn);
    }

    public String getDepartmentId() {
        return getItemId();
    }

    /**
     * Checks existence before writing, so calling this for a department already stored updates it
     * rather than adding a duplicate.
     */
    public void insert(Context context) throws ParseException {
        if (isExist(context))
            Department.getInstance(context).update(this);
        else
            Department.getInstance(context).insert(this);
    }

    public void update(Context context) throws ParseException {
        Department.getInstance(context).update(this);
    }

    public boolean isExist(Context context) throws ParseException {
        return Department.getInstance(context).isExist(this);
    }

    public static DepartmentInfo getByDepartmentId(Context context, String departmentId) throws ParseException {
        return Department.getInstance(context).getByDepartmentID(departmentId);
    }

    public static List<DepartmentInfo> search(Context context, String organizationId, String filter) throws ParseException {
        List<DepartmentInfo> list = Staff.getInstance(context).getDepartmentsByOrganizationId(organizationId, filter);
        return list;
    }
}
