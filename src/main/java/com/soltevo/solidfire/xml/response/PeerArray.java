/*
 * Reference to another array by id, written as an empty PeerArray element that carries only the id
 * attribute.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeerArray", namespace = "http://www.vmware.com/srm/sra/v2")

public class PeerArray
{
	@XmlAttribute(name="id")
	public String id;
	
}
