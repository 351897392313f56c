package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An initiator ID and name/or type.
 */
@XmlType(name = "Initiator", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class Initiator
{

	/**
	 * optional type attribute can be FC, iSCSI, NFS or Host
	 */
	@XmlAttribute(name = "type")
	public InitiatorType type;

	/** The initiator identifier. */
	@XmlAttribute(name = "id")
	public String id;

	/** The initiator CHAP name. */
	@XmlAttribute(name = "chapName")
	public String chapName;

	/**
	 * Returns only the id, so type and chapName never appear when an Initiator is printed or
	 * joined.
	 */
	@Override
	public String toString()
	{
		return id;
	}

}
