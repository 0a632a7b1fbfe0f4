/*
 * Describes the SOAP request for one Hijri year's health days and turns the response into a List
 * of HealthDayInfo. The overrides supply the endpoint, a method name chosen by language and a
 * single hijriYear parameter. parseSoap maps each child object of the response to a HealthDayInfo,
 * parsing StartDate and EndDate with Constant.DBDateTimeFormat.
 */
package sa.gov.brivetra.healthday;

import android.util.Log;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Type;
import sa.gov.brivetra.commons.webservice.SoapObjectService;

class HealthDaysWebService extends SoapObjectService
{

	/**
	 * Sent unchanged as the hijriYear request parameter.
	 */
	private String _hijriYear;

	public HealthDaysWebService(String hijriYear, Locale.Language language)
	{
		super(language);
		this._hijriYear = hijriYear;
	}

	@Override
	public String getServiceURL()
	{
		return "https://portal.example/PortalWebServices/PortalService.asmx";
	}

	@Override
	public String getMethodName()
	{
		// Arabic selects the Arabic method; any other language gets the English one.
		return _language == Locale.Language.Arabic ? "GetHealthDaysAr" : "GetHealthDaysEn";
	}

	@Override
	public List<PropertyInfo> getProperties()
	{
		List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
		properties.add(Type.createProperty("hijriYear", _hijriYear));
		return properties;
	}

	@Override
	public Object parseSoap(SoapObject soap)
	{
		List<HealthDayInfo> result = null;
		// A null or childless response returns null, which the activity treats as no data.
		if (soap == null || soap.getPropertyCount() < 1)
		{
			return null;
		}

		result = new ArrayList<HealthDayInfo>();

		for (int i = 0; i < soap.getPropertyCount(); i++)
		{
			// Each child is cast to SoapObject; a field that is absent is read as "".
			SoapObject propertySoap = (SoapObject) soap.getProperty(i);
			String title = Type.getString(propertySoap.getPropertySafelyAsString("Title", ""));
			String description = Type.getString(propertySoap.getPropertySafelyAsString("Description", ""));
			String imgURL = Type.getString(propertySoap.getPropertySafelyAsString("RollupImageUrl", ""));
			String tmpFromDate = Type.getString(propertySoap.getPropertySafelyAsString("StartDate", ""));
			String tmpEndDate = Type.getString(propertySoap.getPropertySafelyAsString("EndDate", ""));
			try
			{

			// An entry whose dates fail to parse is logged and skipped. The list can then be
			// shorter than the response, or even empty, but it is not null.
			result.add(new HealthDayInfo(title, description, imgURL, CommonHelper.getDate(tmpFromDate, Constant.DBDateTimeFormat),
					CommonHelper.getDate(tmpEndDate, Constant.DBDateTimeFormat)));
			}catch (ParseException ex){
				Log.e(Constant.LogTag,"HealthDaysWebService parseSoap");
			}

		}
		return result;

	}
}
