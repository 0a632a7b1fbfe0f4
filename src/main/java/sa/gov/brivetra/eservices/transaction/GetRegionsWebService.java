/*
 * Fetches the list of regions from a SOAP transaction service and turns each child of the response
 * into a RegionInfo. The language given to the constructor goes to SoapObjectService and is read
 * back as _language for each RegionInfo. That language decides which description the region
 * displays.
 */
package sa.gov.brivetra.eservices.transaction;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Type;
import sa.gov.brivetra.commons.webservice.SoapObjectService;

public class GetRegionsWebService extends SoapObjectService{

    public GetRegionsWebService(Locale.Language languege) {
        super(languege);
    }

    @Override
    public String getServiceURL() {
        return "https://portal.example/PortalWebServices/TransactionService.asmx";
    }

    @Override
    public String getMethodName() {
        return "GetRegions";
    }

    @Override
    public List<PropertyInfo> getProperties()
    {
        // The operation takes no parameters, so no list is built.
        return null;
    }

    @Override
    public Object parseSoap(SoapObject soap) {

        // Null rather than empty when there is no response or it has no children.
        List<RegionInfo> list = null;

        if (soap != null && soap.getPropertyCount() >= 1) {

            list = new ArrayList<RegionInfo>();

            for (int i = 0; i < soap.getPropertyCount(); ++i) {

                SoapObject regionSoap = (SoapObject) soap.getProperty(i);

                // An absent field falls back to the given empty default before passing through
                // Type.getString.
                String code    = Type.getString(regionSoap.getPropertySafelyAsString("RegionCode", ""));
                String descAr  = Type.getString(regionSoap.getPropertySafelyAsString("ArabicDescription", ""));
                String descEn  = Type.getString(regionSoap.getPropertySafelyAsString("EnglishDescription", ""));

                // The constructor takes the English description before the Arabic one, the reverse
                // of the read order above.
                RegionInfo region = new RegionInfo(code,descEn,descAr,_language);
                list.add(region);
            }
        }

        return list;
    }
}
