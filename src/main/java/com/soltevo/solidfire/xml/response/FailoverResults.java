package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the same three wrapped lists as ReplicatedDevices. A null array omits its wrapper element
 * entirely, and an empty array writes the wrapper with no children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FailoverResults", namespace = "http://www.vmware.com/srm/sra/v2")  
public class FailoverResults
{
	// A new TargetDevice is created for each target LUN when a LUN 
	// is presented to a host.
	@XmlElementWrapper(name = "TargetDevices") 
	@XmlElement(name = "TargetDevice")
	public TargetDevice[] targetDevices;
	
	@XmlElementWrapper(name = "SourceDevices") 
	@XmlElement(name = "SourceDevice")
	public SourceDevice[] sourceDevices;
	
	// InitiatorGroup must be returned so that VMware SRM can 
	// determine where a LUN has been presented and whether it can 
	// perform reprotect operations.
	@XmlElementWrapper(name = "InitiatorGroups") 
	@XmlElement(name = "InitiatorGroup")
	public InitiatorGroup[] initiatorGroups;
	
}
