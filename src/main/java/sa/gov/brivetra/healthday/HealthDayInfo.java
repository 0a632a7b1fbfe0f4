/*
 * Serializable holder for one health day's title, description, image URL and start and end dates.
 * It is visible only within its package and has no setters.
 */
package sa.gov.brivetra.healthday;

import java.io.Serializable;
import java.util.Date;

class HealthDayInfo implements Serializable
{
    private String _title;
    private String _description;
    private String _imageUrl;
    private Date _startDate;
    private Date _endDate;

    public HealthDayInfo(String title, String desc, String imageUrl, Date startDate, Date endDate)
    {
        this._title = title;
        this._description = desc;
        this._imageUrl = imageUrl;
        this._startDate = startDate;
        this._endDate = endDate;
    }

    public String  getTitle()
    {
        return _title;
    }
    
    public String getDescription()
    {
        return _description;
    }
    
    public String getImageUrl()
    {
        return _imageUrl;
    }
    
    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this object.
     */
    public Date getStartDate()
    {
        return _startDate;
    }
    
    public Date getEndDate()
    {
        return _endDate;
    }
}
