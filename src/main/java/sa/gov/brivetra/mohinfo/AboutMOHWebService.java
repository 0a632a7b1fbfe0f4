/*
 * Gives SoapObjectService the endpoint, a method name chosen by language, no request properties,
 * and a parser that turns the reply into an AboutMOHInfo.
 */
package sa.gov.brivetra.mohinfo;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.webservice.SoapObjectService;

class AboutMOHWebService extends SoapObjectService {

	public AboutMOHWebService(Locale.Language language) {
		super(language);
	}

	@Override
	public String getServiceURL() {
		return "https://ges.brivetra.gov.sa/PortalWebServices/PortalService.asmx";
	}

	@Override
	public String getMethodName() {
		// Arabic selects the Ar method; every other language value gets the En one.
		return (_language == Locale.Language.Arabic) ? "GetAboutMinistryAr" : "GetAboutMinistryEn";
	}

	@Override
	public List<PropertyInfo> getProperties() {
		return null;
	}

	@Override
	public Object parseSoap(SoapObject objSoap) {
		AboutMOHInfo infoObject = null;
		
		// A null reply or one with no properties yields null, which the activity treats as a
		// failed call. Each field falls back to an empty string when it is absent.
		if (objSoap != null && objSoap.getPropertyCount() >= 1) {
			String vision = objSoap.getPropertySafelyAsString("VisionDesc", "");
			String mission = objSoap.getPropertySafelyAsString("MissionDesc", "");
			String values = objSoap.getPropertySafelyAsString("ValuesDesc", "");
			String error = objSoap.getPropertySafelyAsString("Error", "");
			
			infoObject = new AboutMOHInfo(vision, mission, values, error);
		}
		
		return infoObject;
	}
}
