package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceSync", namespace = "http://www.vmware.com/srm/sra/v2")     
public class DeviceSync
{
	// The Progress element containing a numeric value between 0 and 
	// 100 which indicates the progress of the synchronization session. 
	// A value of 100 indicates that replication is complete
	@XmlElement(name = "Progress")
	public long progress;
	
	// most recent estimate of remaining time in seconds
	@XmlElement(name = "RemainingTimeEstimate")
	public long remainingTimeEstimate;
	
	/**
	 * Progress and RemainingTimeEstimate are primitive longs, so they are written even when unset,
	 * as 0.
	 */
	@XmlAttribute(name = "id")
	public String id;
	
	/**
	 * status is written as inProgress or complete through DeviceSyncStatus; a null status omits
	 * the attribute.
	 */
	@XmlAttribute(name = "status")
	public DeviceSyncStatus status;
	
}
