/*
 * Holds a locale attribute and all strings for that locale as repeated String elements. It has no
 * XmlType, so JAXB derives a default type name.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class QueryStringsResponse
{
	@XmlAttribute(name = "locale") 
	public String locale;
	
	
	@XmlElement(name = "String")
	public QueryString [] allStrings;
	
}
