/*
 * Describes the certificate lookup SOAP call for the shared SoapObjectService base. It supplies
 * the endpoint, the method name and three request properties. parseSoap turns the reply into an
 * EfadaDTO, or null when there is nothing to read. EfadaSearchActivity runs it through
 * ServiceCallTask and treats null as a failed lookup.
 */
package sa.gov.brivetra.eservices.efada;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class EfadaSearchWebService extends SoapObjectService {
	private int _certificateId;
	private String _sponsorID;
	private String _NIN;
	
	public EfadaSearchWebService(final int certificateId, final String sponsorID, final String NIN) {
        // Arabic is passed to the base service for every call, whatever language the UI uses.
        super(Locale.Language.Arabic);
        _certificateId = certificateId;
        _sponsorID = sponsorID;
        _NIN = NIN;
    }
	
    @Override
    public String getServiceURL() {
    	return "https://services.example/Integrations/Efada/EfadaMobile.asmx";
    }

    @Override
    public String getMethodName() {
    	return "GetEfadaData";
    }

    @Override
    public List<PropertyInfo> getProperties() {
        // Properties are added in the order CertificateID, NIN, SponsorID. NIN carries the
        // boundary number entered on the search screen.
        final List<PropertyInfo> params = new ArrayList<PropertyInfo>();
        params.add(Type.createProperty("CertificateID", _certificateId));
        params.add(Type.createProperty("NIN", _NIN));
        params.add(Type.createProperty("SponsorID", _sponsorID));
        return params;
    }

    @Override
    public Object parseSoap(SoapObject soap) {
        final EfadaDTO dto;

        // A missing reply or one with no properties yields null, which the search screen reports
        // with the code-999 message.
        if (soap == null || soap.getPropertyCount() < 1) {
            dto = null;
        } else {
        	
            // FitStatus, ResultCode and ResultSentToJawazat are read with a blank default when
            // absent, and Type converts that text.
            final Boolean fitStatus = Type.getBool(soap.getPropertySafelyAsString("FitStatus", ""));            
            final String fullName = ServiceHelper.getStringFromSoapProperty(soap, "FullName");
            final String hospitalArabicName = ServiceHelper.getStringFromSoapProperty(soap, "HospitalArabicName");
            final String hospitalEnglishName = ServiceHelper.getStringFromSoapProperty(soap, "HospitalEnglishName");
            final String issueDateString = ServiceHelper.getStringFromSoapProperty(soap, "IssueDate");
            final String resultMessage = ServiceHelper.getStringFromSoapProperty(soap, "ResultMessage");
            final int resultCode = Type.getInt(soap.getPropertySafelyAsString("ResultCode", ""));
            final Boolean resultSentToJawazat = Type.getBool(soap.getPropertySafelyAsString("ResultSentToJawazat", ""));  
            
            Date issueDate = null;
            
            try {
            	
            	// SimpleDateFormat parses in the device's default locale and time zone. Text that
            	// does not match the pattern leaves issueDate null, and the DTO is still built
            	// from the other fields.
            	issueDate = new SimpleDateFormat(Constant.WebServiceDateTimeFormat).parse(issueDateString);
            	
            } catch (ParseException e) {
            }
            
            dto = new EfadaDTO(fitStatus, fullName, hospitalArabicName, hospitalEnglishName, issueDate, resultCode, resultMessage, resultSentToJawazat);
        }
        return dto;
    }
}
