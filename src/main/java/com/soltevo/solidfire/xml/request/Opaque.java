package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 
 * An opaque is any data provides additional information to array items.
 */
@XmlType(name = "Opaque", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class Opaque {

    /**
     * Names this piece of data; the value itself is the element's text content.
     */
    @XmlAttribute(name = "id")
    public String id;
    
    @XmlValue
    public String value;

}
