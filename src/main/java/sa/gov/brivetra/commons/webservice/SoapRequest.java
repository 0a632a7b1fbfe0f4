/*
 * Builds and sends one SOAP 1.1 request with ksoap2 and returns the envelope's response body,
 * retrying transport and XML parse failures. Properties are added in list order under a fixed
 * namespace. The SOAP action is that namespace with the method name appended.
 */
package sa.gov.brivetra.commons.webservice;

import com.libs.common.CommonHelper;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapRequest {
    private static String SERVICE_NAMESPACE = "http://tempuri.org/";

    public static Object getResponse(String method, List<PropertyInfo> properties, String serviceUrl) throws Exception {
        // A null or empty method or URL returns null before any request is built or sent.
        if (CommonHelper.stringIsNullOrEmpty(method) || CommonHelper.stringIsNullOrEmpty(serviceUrl)) {
            return null;
        }

        String SOAP_ACTION = SERVICE_NAMESPACE + method;
        SoapObject request = new SoapObject(SERVICE_NAMESPACE, method);
        if (properties != null) {
            for (PropertyInfo pro : properties) {
                request.addProperty(pro);
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet switches ksoap2 to the encoding .NET web services expect, and implicitTypes
        // leaves xsi:type attributes off the serialized values.
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setOutputSoapObject(request);
        // The timeout is 40000 ms, that is 40 seconds for each attempt.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl, 40000);
        androidHttpTransport.debug = false;

        // Network and parse failures are retried; the last failure is rethrown
        final int numRetries = 5;
        // i runs from 0 through 5, so there are six attempts in all, reusing the same envelope
        // with no delay. Any exception other than the two caught here propagates on its first
        // occurrence.
        for (int i = 0; i <= numRetries; i++) {
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return envelope.getResponse();
            } catch (IOException e) {
                if (i == numRetries) {
                    throw e;
                }
            } catch (XmlPullParserException e) {
                if (i == numRetries) {
                    throw e;
                }
            }
        }

        return null;
    }
}
