package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2-android's PropertyInfo: one named value of a SoapObject.
 */
public class PropertyInfo {
	/**
	 * Only a name and a value are held; ksoap2's PropertyInfo also carries a type and a namespace.
	 */
	private String _name;
	private Object _value;

	public void setName(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setValue(Object value) {
		_value = value;
	}

	public Object getValue() {
		return _value;
	}
}
