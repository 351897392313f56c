/*
 * Initiator group keyed by its id attribute. Its members are written as repeated Initiator
 * elements directly inside the group element.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InitiatorGroup", namespace = "http://www.vmware.com/srm/sra/v2") 
public class InitiatorGroup
{
	@XmlAttribute(name = "id")
	public String id;
	
	// can be 0 or more.
	@XmlElement(name = "Initiator")
	public Initiator[] initiators;
	
}
