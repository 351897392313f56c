/*
 * Binds parameters shared by the failover-style commands: the array id, wrapped AccessGroup
 * entries, and wrapped TargetDevice and SourceDevice lists, each array left null when its wrapper
 * element is absent.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Parameters for Failover command.
 */
@XmlType(name = "FailoverParameters", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class FailoverParameters {

    /** SRAs own array identifier */
    @XmlElement(name = "ArrayId")
    public String arrayId;

    /** Access groups */
    @XmlElementWrapper(name = "AccessGroups")
    @XmlElement(name = "AccessGroup")
    public AccessGroup[] accessGroups;

    /**
     * Each TargetDevice carries a key and its own access groups.
     */
    @XmlElementWrapper(name = "TargetDevices")
    @XmlElement(name = "TargetDevice")
    public TargetDevice[] targetDevices;
    
    /**
     * Each SourceDevice pairs an id with a syncId.
     */
    @XmlElementWrapper(name = "SourceDevices")
    @XmlElement(name = "SourceDevice")
    public SourceDevice[] sourceDevices;
}
