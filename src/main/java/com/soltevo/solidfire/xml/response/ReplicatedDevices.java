/*
 * Lists source devices, target devices and initiator groups, each inside its own wrapper element.
 * It has the same three lists as FailoverResults, but here the sources are declared first.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplicatedDevices", namespace = "http://www.vmware.com/srm/sra/v2") 
public class ReplicatedDevices
{
	@XmlElementWrapper(name = "SourceDevices") 
	@XmlElement(name = "SourceDevice")
	public SourceDevice[] sourceDevices;
	
	@XmlElementWrapper(name = "TargetDevices") 
	@XmlElement(name = "TargetDevice")
	public TargetDevice[] targetDevices;
	
	/**
	 * A null array drops the whole InitiatorGroups wrapper, not just its children.
	 */
	@XmlElementWrapper(name = "InitiatorGroups") 
	@XmlElement(name = "InitiatorGroup")
	public InitiatorGroup[] initiatorGroups;
	
}
