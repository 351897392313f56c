/*
 * Binds one Address element: its id attribute and its text content each map to a public string
 * field.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Array IP addresses
 */
@XmlType(name = "Address", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class Address
{

	@XmlAttribute(name = "id")
	public String id;

	/**
	 * XmlValue binds the element's text body rather than a child element, so an Address holds no
	 * nested elements.
	 */
	@XmlValue
	public String value;

}
