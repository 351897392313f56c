package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Device key, which is the device name for the host or VM
 */
@XmlType(name = "Device", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class Device
{

    /**
     * The device key is read from the id attribute, not from element text.
     */
    @XmlAttribute(name = "id")
    public String id;

}
