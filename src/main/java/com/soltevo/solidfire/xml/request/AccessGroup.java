package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps a source access group to a target access group
 */
@XmlType(name = "AccessGroup", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class AccessGroup
{

	/** Access group ID in the device */
	@XmlAttribute(name = "id")
	public String id;

	/** Initiator or initiators associated with this access group */
	@XmlElement(name = "Initiator")
	public Initiator[] initiators;
}
