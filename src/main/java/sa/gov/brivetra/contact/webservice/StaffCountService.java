/*
 * Builds a SOAP request that sends a single lastUpdateDate parameter and reads back one primitive
 * value, which parseSoap turns into an Integer count. The date is kept from construction and sent
 * exactly as given, and the base service is given the Arabic locale.
 */
package sa.gov.brivetra.contact.webservice;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapPrimitive;

import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Type;
import sa.gov.brivetra.commons.webservice.SoapPrimitiveService;

public class StaffCountService extends SoapPrimitiveService 
{
	// private
	private String _lastUpdateDate;	
	
	public StaffCountService(String lastUpdateDate)
	{
		super(Locale.Language.Arabic);
		
		// private
		_lastUpdateDate = lastUpdateDate;
	}
	
	
	@Override
	public String getServiceURL()
	{
		return "https://ges.brivetra.gov.sa/PortalWebServices/PortalService.asmx";
	}
	
	@Override
	public String getMethodName()
	{
		return "GetTotalNumberOfStaff";
	}
	
	@Override
	public List<PropertyInfo> getProperties()
	{
		List<PropertyInfo> props = new ArrayList<PropertyInfo>();
		props.add(Type.createProperty("lastUpdateDate", _lastUpdateDate));
		return props;
	}
	
	@Override
	public Object parseSoap(SoapPrimitive result)
	{
		if(result == null)
		{
			return null;
		}
		
		// A reply that is not a plain decimal integer, such as "12.0" or blank text, throws
		// NumberFormatException here rather than returning null.
		return Integer.parseInt(result.toString());
	}
}
