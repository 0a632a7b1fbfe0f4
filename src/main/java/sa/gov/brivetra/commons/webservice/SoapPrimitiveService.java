/*
 * Sends the subclass's request through SoapRequest and passes the response to parseSoap as a
 * SoapPrimitive.
 */
package sa.gov.brivetra.commons.webservice;

import org.ksoap2.serialization.SoapPrimitive;

import sa.gov.brivetra.commons.utils.Locale;

public abstract class SoapPrimitiveService extends Service {

    public SoapPrimitiveService(Locale.Language language) {
        super(language);
    }

    public abstract Object parseSoap(SoapPrimitive object);

    @Override
    public Object call() throws Exception {
        Object soapObject = SoapRequest.getResponse(getMethodName(), getProperties(), getServiceURL());
        // A null response, including SoapRequest's empty method-name or URL case, returns null
        // without calling parseSoap.
        if (soapObject == null) {
            return null;
        }

        SoapPrimitive soapResult = (SoapPrimitive) soapObject;
        return parseSoap(soapResult);
    }
}
