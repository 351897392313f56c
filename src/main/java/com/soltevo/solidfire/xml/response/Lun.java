/*
 * One LUN mapping. The LUN number is the element's text, and the initiator group and target are
 * attributes.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Lun", namespace = "http://www.vmware.com/srm/sra/v2")
public class Lun
{
	@XmlAttribute(name = "initiatorGroupId")
	public String initiatorGroupId;
	
	@XmlAttribute(name = "target")
	public String target;
	
	/**
	 * This is a primitive long, so an unset LUN is written as 0 rather than being left out.
	 */
	@XmlValue
	public long lunId;

}
