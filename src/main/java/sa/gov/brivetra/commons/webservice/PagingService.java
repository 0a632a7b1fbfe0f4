/*
 * Holds paging state for SOAP-object services: a page number, a page size and a last-update
 * string, which subclasses read through the getters. Defaults are page 1, 200 items, FIRST_DATE
 * and Arabic.
 */
package sa.gov.brivetra.commons.webservice;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.Locale;

public abstract class PagingService extends SoapObjectService {
    public static final int PAGE_SIZE = 200;
    public static final String FIRST_DATE = Constant.WebServiceStartDateTime;
    protected int _pageNumber;
    protected int _pageSize;
    protected String _lastUpdate;

    public PagingService() {
        this(Locale.Language.Arabic, 1, PAGE_SIZE, FIRST_DATE);
    }

    public PagingService(String lastUpdate) {
        this(Locale.Language.Arabic, 1, PAGE_SIZE, lastUpdate);
    }

    public PagingService(Locale.Language language) {
        this(language, 1, PAGE_SIZE, FIRST_DATE);
    }

    public PagingService(int pageNumber, int pageSize, String lastUpdate) {
        this(Locale.Language.Arabic, pageNumber, pageSize, lastUpdate);
    }

    /**
     * Every shorter constructor ends up here, filling in Arabic, page 1, PAGE_SIZE or FIRST_DATE
     * for any argument it leaves out. No value is range-checked.
     */
    public PagingService(Locale.Language language, int pageNumber, int pageSize, String lastUpdate) {
        super(language);
        _pageNumber = pageNumber;
        _pageSize = pageSize;
        _lastUpdate = lastUpdate;
    }

    /**
     * Works through the getter and the setter, so an override of either also sees the step. From
     * page 1, one call gives page 2.
     */
    public void nextPage() {
        setPageNumber(getPageNumber() + 1);
    }

    public void setPageNumber(int pageNumber) {
        _pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
    }

    public int getPageNumber() {
        return _pageNumber;
    }

    public int getPageSize() {
        return _pageSize;
    }

    /**
     * Set only by the constructors, since there is no setter for it.
     */
    public String getLastUpdateDate() {
        return _lastUpdate;
    }
}
