/*
 * Carries one locale id attribute. With no access annotation, JAXB's default public-member access
 * maps the public field.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Locale", namespace = "http://www.vmware.com/srm/sra/v2") 
public class Locale
{
	@XmlAttribute(name = "id")
	public String id;
	
}
