/*
 * Host initiator, written as an empty element whose id and type are both attributes. The type is
 * serialized through the text values of InitiatorType.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Initiator", namespace = "http://www.vmware.com/srm/sra/v2")
public class Initiator
{
	// The identifier of this initiator.
	@XmlAttribute(name = "id")
	public String id;
	
	// Initiator type
	@XmlAttribute(name = "type")
	public InitiatorType type;

}
