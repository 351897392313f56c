/*
 * Describes the password prompt of a connection form with a localized title and hint. It holds no
 * password value itself.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Password", namespace = "http://www.vmware.com/srm/sra/v2")  
public class Password
{
	
	// <Title> uses a Localized String
	@XmlElement(name="Title")
	public LocalizedString title;
	
	
	// <Hint> uses a Localized String
	@XmlElement(name="Hint")
	public LocalizedString hint;
	
}
