/*
 * Binds a SourceDevice element whose id and syncId are both attributes, not child elements.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * {@link Device} maps to DeviceKey
 */
@XmlType(name = "SourceDevice", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class SourceDevice
{

	@XmlAttribute(name = "id")
	public String id;

	/**
	 * syncId attribute text; null when the attribute is absent.
	 */
	@XmlAttribute(name = "syncId")
	public String syncId;

}
