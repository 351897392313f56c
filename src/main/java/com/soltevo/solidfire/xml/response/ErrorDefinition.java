/*
 * Error catalog entry keyed by its code attribute. Unlike Error, whose description and fix hint
 * are plain strings, this type gives both as localized strings.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorDefinition", namespace = "http://www.vmware.com/srm/sra/v2") 
public class ErrorDefinition
{
	@XmlAttribute(name = "code")
	public String code;
	
	@XmlElement(name="Description")
	public LocalizedString description;
	
	
	@XmlElement(name="FixHint")
	public LocalizedString fixHint;
	
}
