/*
 * Result entry for one device, keyed by its id attribute. It holds a success block or an error,
 * plus optional warnings.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Device", namespace = "http://www.vmware.com/srm/sra/v2")      
public class Device
{
	// The response is either a Success xml element, or an Error xml element
	@XmlElement(name = "Success")
	public Success success;
	
	/**
	 * If warnings is null, the Warnings wrapper is omitted. An empty array writes an empty
	 * wrapper.
	 */
	@XmlElementWrapper(name = "Warnings") // optional
	@XmlElement(name = "Warning")
	public Warning[] warnings;
	
	@XmlElement(name = "Error")
	public Error error;
	
	@XmlAttribute(name = "id")
	public String id;
	
}
