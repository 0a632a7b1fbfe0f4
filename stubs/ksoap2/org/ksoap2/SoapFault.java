package org.ksoap2;

import java.io.IOException;

/**
 * Stand-in for ksoap2-android's org.ksoap2.SoapFault: a SOAP Fault reply, its faultstring as the
 * message. As in ksoap2 it is an IOException.
 */
public class SoapFault extends IOException {
	/**
	 * Only the faultstring is kept, as the message; ksoap2's SoapFault also has public faultcode,
	 * faultstring, faultactor and detail fields.
	 */
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
