package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains device key (VMWare Device Key) of the GroupSnapshot pair target device and Access
 * Group data.
 */
@XmlType(name = "TargetDevice", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class TargetDevice
{

	/** The device key. */
	@XmlAttribute(name = "key")
	public String key;

	/**
	 * Access groups for this target device only, wrapped in AccessGroups; an absent wrapper leaves
	 * the array null.
	 */
	@XmlElementWrapper(name = "AccessGroups")
	@XmlElement(name = "AccessGroup")
	public AccessGroup[] accessGroups;

}
