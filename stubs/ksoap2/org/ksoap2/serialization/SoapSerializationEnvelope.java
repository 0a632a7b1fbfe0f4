package org.ksoap2.serialization;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/**
 * Stand-in for ksoap2-android's SoapSerializationEnvelope. bodyOut is the request SoapObject,
 * bodyIn the response element (a SoapObject) or the SoapFault of a Fault reply.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Never read here; in ksoap2, dotNet and implicitTypes change how the request XML is written.
	 */
	public boolean dotNet;
	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The response element's only child, a Vector of its children when it has several, null when
	 * it has none; a Fault reply is thrown.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn == null) {
			return null;
		}
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		if (response.getPropertyCount() == 0) {
			return null;
		}
		if (response.getPropertyCount() == 1) {
			return response.getProperty(0);
		}
		Vector<Object> result = new Vector<Object>();
		for (int i = 0; i < response.getPropertyCount(); i++) {
			result.add(response.getProperty(i));
		}
		return result;
	}
}
