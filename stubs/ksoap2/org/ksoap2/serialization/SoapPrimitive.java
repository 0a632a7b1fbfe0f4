package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2-android's SoapPrimitive: a text-only element, its text given by toString.
 */
public class SoapPrimitive {
	private final String _namespace;
	private final String _name;
	private final String _value;

	public SoapPrimitive(String namespace, String name, String value) {
		_namespace = namespace;
		_name = name;
		_value = value;
	}

	@Override
	public String toString() {
		return _value;
	}
}
