/*
 * Base for records identified by a string id with Arabic and English names; the id is fixed at
 * construction while both names can be set later.
 */
package sa.gov.brivetra.contact.model;

import java.io.Serializable;

/**
 * This super class for any class has namable item.
 */
public class NamedItemInfo implements Serializable {

    private String _itemId;
    private String _nameAr;
    private String _nameEn;

    /**
     * Leaves both names null until setNameAr or setNameEn is called.
     */
    public NamedItemInfo(String itemId) {
        _itemId = itemId;
    }

    public NamedItemInfo(String itemId, String nameAr, String nameEn) {
        _itemId = itemId;
        _nameAr = nameAr;
        _nameEn = nameEn;
    }

    public void setNameAr(String nameAr) {
        _nameAr = nameAr;
    }

    public void setNameEn(String nameEn) {
        _nameEn = nameEn;
    }


    public String getItemId() {
        return _itemId;
    }

    public String getArabicName() {
        return _nameAr;
    }

    public String getEnglishName() {
        return _nameEn;
    }
}
