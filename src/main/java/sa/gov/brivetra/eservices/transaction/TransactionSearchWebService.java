/*
 * Describes the SOAP call that looks up one transaction. The search values captured at
 * construction are supplied to SoapObjectService as the endpoint, the method name and a parameter
 * list. parseSoap turns the reply into a single TransactionInfo, or returns null when the reply is
 * empty.
 */
package sa.gov.brivetra.eservices.transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Type;
import sa.gov.brivetra.commons.webservice.ServiceHelper;
import sa.gov.brivetra.commons.webservice.SoapObjectService;

/**
 * 
 * web service class to call <b>GetTicket</b> service
 * 
 */
public class TransactionSearchWebService extends SoapObjectService
{
    private String _hijriYear;
    private String _inNumber;
    private String _incommingNumber;
    private String _region;

    public TransactionSearchWebService(String hijriYear, String inNumber, String incommingNumber, String region)
    {
        // The request language is always Arabic, whatever language the app is using.
        super(Locale.Language.Arabic);
        this._hijriYear = hijriYear;
        this._inNumber = inNumber;
        this._incommingNumber = incommingNumber;
        this._region = region;
    }

    @Override
    public String getServiceURL()
    {
        return "https://ges.brivetra.gov.sa/PortalWebServices/TransactionService.asmx";
    }

    @Override
    public String getMethodName()
    {
        return "GetTicket";
    }

    @Override
    public List<PropertyInfo> getProperties()
    {
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        // The parameter names must match the service's names exactly, including the spelling
        // "incommingNumber".
        params.add(Type.createProperty("hijriYear", _hijriYear));
        params.add(Type.createProperty("inNumber", _inNumber));
        params.add(Type.createProperty("incommingNumber", _incommingNumber));
        // A null region leaves regionCode out of the request, but an empty string is still sent as
        // an empty value.
        if (_region != null)
            params.add(Type.createProperty("regionCode", _region));

        return params;

    }

    @Override
    public Object parseSoap(SoapObject soap)
    {
        TransactionInfo transaction = null;
        // A null reply or a reply with no properties returns null instead of an empty
        // TransactionInfo.
        if (soap != null && soap.getPropertyCount() >= 1)
        {
            String forwardFrom = ServiceHelper.getStringFromSoapProperty(soap, "ForwardedFrom");
            String forwardedTo = ServiceHelper.getStringFromSoapProperty(soap, "ForwardedTo");
            String inNumber = ServiceHelper.getStringFromSoapProperty(soap, "InNumber");
            String incommingNumber = ServiceHelper.getStringFromSoapProperty(soap, "IncommingNumber");
            String receivedDateString = ServiceHelper.getStringFromSoapProperty(soap, "ReceivedDate");
            String status = ServiceHelper.getStringFromSoapProperty(soap, "Status");
            String subject = ServiceHelper.getStringFromSoapProperty(soap, "Subject");
            String type = ServiceHelper.getStringFromSoapProperty(soap, "Type");

            // ReceivedDate arrives as text and is parsed with Constant.DateFormat2. The other
            // fields are passed through as strings.
            Date recievedDate = Type.getDate(receivedDateString, Constant.DateFormat2);
            transaction = new TransactionInfo(forwardFrom, forwardedTo, inNumber, incommingNumber, recievedDate, status, subject, type);

        }

        return transaction;
    }
}
