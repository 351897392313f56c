package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// used to define an address element
// <Address id="vcenter">
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Address", namespace = "http://www.vmware.com/srm/sra/v2") 
public class Address
{
	/**
	 * The id is an attribute, so it sits on the Address tag itself, and Title and Hint follow as
	 * child elements.
	 */
	@XmlAttribute(name = "id")
	public String id;
	
	// <Title> uses a Localized String
	@XmlElement(name="Title")
	public LocalizedString title;
	
	// <Hint> uses a Localized String
	@XmlElement(name="Hint")
	public LocalizedString hint;
	
}
