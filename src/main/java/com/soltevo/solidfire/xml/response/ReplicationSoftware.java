/*
 * Names a replication product and its version as two plain-text elements. It is used both in the
 * capability list and on each array.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplicationSoftware", namespace = "http://www.vmware.com/srm/sra/v2")
public class ReplicationSoftware
{
	@XmlElement(name="Name")
	public String name;
	
	
	@XmlElement(name="Version")
	public String version;
	
}
