package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Connection", namespace = "http://www.vmware.com/srm/sra/v2") 
public class Connection
{
	// <Title> uses a Localized String
	@XmlElement(name="Title")
	public LocalizedString title;
	
	
	// <Hint> uses a Localized String
	@XmlElement(name="Hint")
	public LocalizedString hint;
	
	
	/**
	 * Addresses are wrapped like Opaques, so each Address nests under a single Addresses element.
	 */
	@XmlElementWrapper(name="Addresses")
	@XmlElement(name = "Address")
	public Address[] addresses;
	
	
	@XmlElement(name = "Username")
	public Username username;
	
		
	/**
	 * Password holds only a Title and Hint for the prompt, not a credential value.
	 */
	@XmlElement(name = "Password")
	public Password password;
	
	// the opaque object is an element object that
	// describes additional connection parameters.
	// The opaque object type is described in Opaque.java
	@XmlElementWrapper(name="Opaques")
	@XmlElement(name = "Opaque")
	public Opaque[] opaques;
	
	
	/**
	 * The id is an attribute on Connection, e.g. id="vcenter" in the sample shown in Opaque.
	 */
	@XmlAttribute(name = "id")
	public String id;
	
}
