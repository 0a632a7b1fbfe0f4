package org.ksoap2;

/**
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope: the request and response bodies of one
 * SOAP 1.1 call.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;

	public Object bodyIn;
	public Object bodyOut;

	/**
	 * The version is ignored here; ksoap2 stores it and chooses the envelope namespaces by it.
	 */
	public SoapEnvelope(int version) {
	}
}
