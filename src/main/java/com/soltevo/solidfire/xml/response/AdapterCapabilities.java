/*
 * Field-mapped JAXB type in the SRA v2 namespace that describes what the adapter supports: its
 * replication software, its array models, a features block and the commands it implements.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@SuppressWarnings("unused")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterCapabilities", namespace = "http://www.vmware.com/srm/sra/v2")
public class AdapterCapabilities
{
	/**
	 * Each array is written inside a plural wrapper element that holds one child per entry. If the
	 * array is null, the wrapper is left out entirely.
	 */
	@XmlElementWrapper(name="ReplicationSoftwares")
	@XmlElement(name = "ReplicationSoftware")
	public ReplicationSoftware[] replicationSoftwares;
	
	// These are the array models that are supported
	@XmlElementWrapper(name="ArrayModels")
	@XmlElement(name = "ArrayModel")
	public ArrayModel[] arrayModels;
	
	@XmlElement(name = "Features")
	public AdapterFeatures adapterFeatures;
	
	@XmlElementWrapper(name="Commands")
	@XmlElement(name = "Command")
	public Command[] commands;
	
}
