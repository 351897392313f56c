/*
 * Binds the QueryStringsParameters element, which holds only a Locale string.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Parameters for QueryStrings command.
 */
@XmlType(name = "QueryStringsParameters", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class QueryStringsParameters {

    /**
     * Locale text is kept as a raw string; nothing here parses it into a Locale object.
     */
    @XmlElement(name = "Locale")
    public String locale;

}
