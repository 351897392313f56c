/*
 * Declares one command the adapter supports. The command is named by an attribute and lists the
 * locales it handles and where it runs.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Command", namespace = "http://www.vmware.com/srm/sra/v2")
public class Command
{
	// The name attribute specifies the name of the command.
	@XmlAttribute(name = "name")
	public String name;
	
	/**
	 * Locales are wrapped in a single Locales element, and each entry carries only an id
	 * attribute.
	 */
	@XmlElementWrapper(name="Locales")
	@XmlElement(name = "Locale")
	public Locale[] locales;
	
	
	// Command execution location
	@XmlElement(name = "ExecutionLocation")
	public String executionLocation;
	
}
