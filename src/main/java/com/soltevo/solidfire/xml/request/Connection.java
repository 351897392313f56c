/*
 * Binds one Connection element: an id attribute, Username and Password elements, and two wrapped
 * lists, Addresses of Address items and Opaques of Opaque id/value items.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Contains all the configuration information needed to establish a connection
 * to a storage device.
 */
@XmlType(name = "Connection", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class Connection {

    @XmlAttribute(name = "id")
    public String id;
    
    /**
     * Address elements sit under an Addresses wrapper; an absent wrapper leaves the array null.
     */
    @XmlElementWrapper(name = "Addresses")
    @XmlElement(name = "Address")
    public Address[] addresses;
    
    @XmlElement(name = "Username")
    public String username;
    
    @XmlElement(name = "Password")
    public String password;
    
    /**
     * Opaque id/value pairs carry extra per-connection data in the same wrapped form.
     */
    @XmlElementWrapper(name = "Opaques")
    @XmlElement(name = "Opaque")
    public Opaque[] opaques;

}
