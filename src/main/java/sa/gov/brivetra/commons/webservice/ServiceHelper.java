/*
 * getPropertySafelyAsString gives the default "" instead of throwing when the property is missing,
 * and that text then passes through Type.getString.
 */
package sa.gov.brivetra.commons.webservice;

import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.utils.Type;

/**
 * Reading SOAP response properties.
 */
public class ServiceHelper {
	/**
	 * The named property's text; "" when it is missing or empty.
	 */
	public static String getStringFromSoapProperty(SoapObject soap, String name) {
		return Type.getString(soap.getPropertySafelyAsString(name, ""));
	}
}
