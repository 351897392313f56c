/*
 * Localized string entry mapped to the XML type String, where the text is the value and the id
 * attribute names it. Equality and hashing use only the id, so two entries with the same id but
 * different text count as equal in sets or maps.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "String", namespace = "http://www.vmware.com/srm/sra/v2") 
public class QueryString
{
	 @XmlValue
	 public String value;
	 
	 @XmlAttribute(name = "id")
	 public String stringId;
	 
	 

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		QueryString that = (QueryString) o;

		// stringId must be non-null here and in hashCode, or a NullPointerException is thrown.
		if (!stringId.equals(that.stringId)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return stringId.hashCode();
	}
}
