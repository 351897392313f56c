/*
 * Wraps one QueryString in a String element. The no-argument constructor leaves that field null
 * for JAXB to fill when unmarshalling. The two-argument constructor builds a new QueryString from
 * an id and a value.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// A localized string marshals as <String id="...">value</String> inside its element
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizedString", namespace = "http://www.vmware.com/srm/sra/v2")
public class LocalizedString
{
	@XmlElement(name = "String")
	public QueryString string;
	
	public LocalizedString()
	{
	}
	
	public LocalizedString(String stringId, String value)
	{
		string = new QueryString();
		string.stringId = stringId;
		string.value = value;
	}
	
}
