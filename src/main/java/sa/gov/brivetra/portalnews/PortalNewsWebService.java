/*
 * Describes the portal news SOAP call for SoapObjectService and turns its response into
 * PortalNewsInfo items. The method name follows the language chosen at construction, and no
 * parameters are sent. parseSoap returns null for a missing or empty response, which the news
 * screen treats as no data; otherwise it returns one item per child element.
 */
package sa.gov.brivetra.portalnews;

import android.util.Log;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Type;
import sa.gov.brivetra.commons.webservice.SoapObjectService;

class PortalNewsWebService extends SoapObjectService
{
    public PortalNewsWebService(Locale.Language language)
    {
        super(language);
    }

    @Override
    public String getServiceURL()
    {
        return "https://services.example/PortalWebServices/PortalService.asmx";
    }

    @Override
    public String getMethodName()
    {
        // Arabic picks GetWhatsnewAr; every other language picks GetWhatsnewEn.
        return _language == Locale.Language.Arabic ? "GetWhatsnewAr" : "GetWhatsnewEn";
    }

    @Override
    public List<PropertyInfo> getProperties() throws ParseException
    {
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        return params;
    }

    @Override
    public Object parseSoap(SoapObject soap)
    {
        List<PortalNewsInfo> data = null;

        if(soap != null && soap.getPropertyCount() >= 1)
        {
            data = new ArrayList<PortalNewsInfo>();

            for(int i = 0; i < soap.getPropertyCount(); i++)
            {
                // Each child is cast to SoapObject, and its missing fields read as empty strings.
                SoapObject obj = (SoapObject)soap.getProperty(i);

                String title = Type.getString(obj.getPropertySafelyAsString("Title", ""));
                String description = Type.getString(obj.getPropertySafelyAsString("Description", ""));
                String image = Type.getString(obj.getPropertySafelyAsString("RollupImageUrl", ""));
                // The fields read here supply no link, so every item's more-link is empty.
                String moreLink = "";
                String articleDate = Type.getString(obj.getPropertySafelyAsString("ArticleDate", ""));

                Date date = null;

                try
                {
                    // An ArticleDate that does not match Constant.DateFormat2 raises
                    // ParseException and leaves date null; the list and details screens show that
                    // as a blank date.
                    date = CommonHelper.getDate(articleDate, Constant.DateFormat2);
                }
                catch(ParseException e)
                {
                    Log.e(Constant.LogTag, "PortalNewsWebService parseSoap");
                }

                PortalNewsInfo info =
                    new PortalNewsInfo(title, date, image, description, moreLink);

                data.add(info);
            }
        }

        return data;
    }
}
