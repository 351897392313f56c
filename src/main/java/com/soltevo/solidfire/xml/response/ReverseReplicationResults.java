/*
 * Result body that Response uses for both its reverse and prepare-reverse replication sections. It
 * lists Device entries inside a Devices wrapper, which is omitted when the array is null.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ReverseReplicationResults", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReverseReplicationResults {

    @XmlElementWrapper(name = "Devices")
    @XmlElement(name = "Device")
    public Device[] devices;

}
