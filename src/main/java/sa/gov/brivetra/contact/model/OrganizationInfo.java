/*
 * Organization record built on the named-item base, whose id doubles as the organization id. Reads
 * and writes go through the Organization DAO singleton for a given Context, and insert acts as an
 * upsert through an existence check. Whether the organization has departments is asked of the
 * Staff DAO, so the answer comes from staff data looked up by organization id.
 */
package sa.gov.brivetra.contact.model;

import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

import sa.gov.brivetra.contact.dao.Organization;
import sa.gov.brivetra.contact.dao.Staff;

/**
 * An object class for Organization Table in DB.
 */
public class OrganizationInfo extends NamedItemInfo implements Serializable {

    public OrganizationInfo(String itemId) {
        super(itemId);
    }

    public OrganizationInfo(String itemId, String nameAr, String nameEn) {
        super(itemId, nameAr, nameEn);
    }

    public String getOrganizationId() {
        return getItemId();
    }

    /**
     * Updates when the record already exists and inserts otherwise, so repeated sync passes can
     * call it for the same organization.
     */
    public void insert(Context context) throws ParseException {
        if (isExist(context))
            Organization.getInstance(context).update(this);
        else
            Organization.getInstance(context).insert(this);
    }

    public void update(Context context) throws ParseException {
        Organization.getInstance(context).update(this);
    }

    public boolean isExist(Context context) throws ParseException {
        return Organization.getInstance(context).isExist(this);
    }

    public static List<OrganizationInfo> search(Context context, String filter) throws ParseException {
        return Organization.getInstance(context).search(filter);
    }

    public boolean haveDepartments(Context context) throws ParseException {
        return Staff.getInstance(context).isOrganizationHaveDepartments(getOrganizationId());
    }

    public static OrganizationInfo getByOrganizationId(Context context, String organizationId) throws ParseException {
        return Organization.getInstance(context).getByOrganizationID(organizationId);
    }
}
