/*
 * Carries a recovery point's id, name and time as three XML attributes of the RecoveryPoint type
 * in the SRA v2 namespace. With field access, JAXB reads and writes the public fields directly.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import org.joda.time.DateTime;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecoveryPoint", namespace = "http://www.vmware.com/srm/sra/v2")
public class RecoveryPoint
{
	@XmlAttribute(name = "id")
	public String id;
	
	@XmlAttribute(name = "name")
	public String name;
	
	// ISO 8601 in UTC, through the package's DateTimeAdapter
	@XmlAttribute(name = "time")
	public DateTime time;
	
}
