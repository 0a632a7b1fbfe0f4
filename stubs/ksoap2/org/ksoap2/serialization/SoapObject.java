package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2-android's SoapObject: an element with child elements, each a named property
 * whose value is a SoapObject or a SoapPrimitive. An empty element is a SoapObject named anyType
 * with no properties, shown as "anyType{}" as ksoap2 shows it.
 */
public class SoapObject {
	/**
	 * equals is not overridden, so two SoapObjects are equal only when they are the same object;
	 * ksoap2's SoapObject compares names, namespaces and properties.
	 */
	private final String _namespace;
	private final String _name;
	private final List<PropertyInfo> _properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		_namespace = namespace;
		_name = name;
	}

	public String getNamespace() {
		return _namespace;
	}

	public String getName() {
		return _name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		_properties.add(propertyInfo);
		return this;
	}

	public int getPropertyCount() {
		return _properties.size();
	}

	public Object getProperty(int index) {
		return _properties.get(index).getValue();
	}

	public PropertyInfo getPropertyInfo(int index) {
		return _properties.get(index);
	}

	/**
	 * The named property's text ("" when its value is null), or the default's text when there is
	 * no such property.
	 */
	public String getPropertySafelyAsString(String name, Object defaultThing) {
		for (PropertyInfo property : _properties) {
			if (name.equals(property.getName())) {
				return property.getValue() == null ? "" : property.getValue().toString();
			}
		}
		return defaultThing == null ? "" : defaultThing.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(_name).append('{');
		for (PropertyInfo property : _properties) {
			sb.append(property.getName()).append('=').append(property.getValue()).append("; ");
		}
		return sb.append('}').toString();
	}
}
