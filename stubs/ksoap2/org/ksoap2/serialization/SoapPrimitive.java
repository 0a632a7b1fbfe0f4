package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2-android's SoapPrimitive: a text-only element, its text given by toString.
 */
public class SoapPrimitive {
	/**
	 * Only the text is held; ksoap2's SoapPrimitive also holds the element's namespace and name.
	 */
	private final String _value;

	public SoapPrimitive(String value) {
		_value = value;
	}

	@Override
	public String toString() {
		return _value;
	}
}
