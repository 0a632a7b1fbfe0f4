/*
 * A NewsInfo that also carries a more-link and is Serializable. Title, date, image and detail are
 * passed to NewsInfo, and only the link is kept here.
 */
package sa.gov.brivetra.portalnews;

import java.io.Serializable;
import java.util.Date;

import sa.gov.brivetra.news.NewsInfo;

class PortalNewsInfo extends NewsInfo implements Serializable
{
    private String _moreLink;

    public PortalNewsInfo(String title,
                          Date date,
                          String image,
                          String detail,
                          String moreLink)
    {
        super(title, date, image, detail);

        _moreLink = moreLink;
    }

    public String getMoreLink()
    {
        return _moreLink;
    }
}
