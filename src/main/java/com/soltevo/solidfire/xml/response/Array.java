/*
 * Describes one storage array, keyed by its id attribute. It carries the array's name, model and
 * replication software, and lists its peer arrays by id.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Array", namespace = "http://www.vmware.com/srm/sra/v2")    
public class Array
{
	/**
	 * Written as an attribute, not an element. PeerArray entries carry an id of the same form.
	 */
	@XmlAttribute(name="id")
	public String id;
	
	// <Name> uses a unlocalized string
	@XmlElement(name="Name")
	public String name;
	
	
	/**
	 * Model and ReplicationSoftware here have the same Name/Vendor and Name/Version layouts used
	 * in the capability lists.
	 */
	@XmlElement(name="Model")
	public Model model;
	
	@XmlElement(name="ReplicationSoftware")
	public ReplicationSoftware software;
	
	
	// reference the ID of a corresponding Array object.
	@XmlElementWrapper(name="PeerArrays")
	@XmlElement(name="PeerArray")
	public PeerArray[] peerArrays;
	
}
