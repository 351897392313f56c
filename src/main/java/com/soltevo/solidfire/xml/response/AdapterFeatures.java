/*
 * Block of adapter feature flags. Each flag is written as an element whose text is the plain
 * string held in the field, and an optional list of protocols follows.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Features", namespace = "http://www.vmware.com/srm/sra/v2")   
public class AdapterFeatures
{
	/**
	 * required=true only shapes a generated schema. When marshalling, a null value here is still
	 * simply omitted, so every required flag has to be set by the caller.
	 */
	@XmlElement(name = "MultiArrayDiscovery", required=true)
	public String multiArrayDiscovery;
	
	@XmlElement(name = "ConsistencyGroups", required=true)
	public String consistencyGroups;
	
	@XmlElement(name = "DynamicAccessRestriction", required=true)
	public String dynamicAccessRestriction;
	
	@XmlElement(name = "DeviceIdentification")
	public String deviceIdentification;

	
	// optional
	@XmlElementWrapper(name="Protocols")
	@XmlElement(name = "Protocol")
	public String[] protocols;
	
	@XmlElement(name = "VmImageConsistency", required=true)
	public String vmImageConsistency;
	
	@XmlElement(name = "OneLunPerIScsiTarget", required=true)
	public String oneLunPerIScsiTarget;
	
}
