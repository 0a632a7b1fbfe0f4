/*
 * Sends the subclass's request through SoapRequest, reduces the response to a single SoapObject,
 * and hands that to the subclass's parseSoap.
 */
package sa.gov.brivetra.commons.webservice;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.utils.Locale;

public abstract class SoapObjectService extends Service {
    public SoapObjectService() {
        this(Locale.Language.Arabic);
    }

    public SoapObjectService(Locale.Language language) {
        super(language);
    }

    public abstract Object parseSoap(SoapObject object);

    @Override
    public Object call() throws Exception {
        Object soapObject = SoapRequest.getResponse(getMethodName(), getProperties(), getServiceURL());

        // A Vector response keeps only its first element, and an empty one throws. A response of
        // any other kind, including null, reaches parseSoap as null.
        SoapObject soapResult = null;
        if (soapObject instanceof SoapObject) {
            soapResult = (SoapObject) soapObject;
        } else if (soapObject instanceof Vector<?>) {
            Vector<SoapObject> resultVector = (Vector<SoapObject>) soapObject;
            soapResult = resultVector.get(0);
        }

        return parseSoap(soapResult);
    }
}
