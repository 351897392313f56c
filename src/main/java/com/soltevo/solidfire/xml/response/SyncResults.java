/*
 * Result body that Response uses for both its sync-once and sync-status sections. It lists
 * SourceDevice entries inside a SourceDevices wrapper, which is omitted when the array is null.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SyncResults", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncResults {

    @XmlElementWrapper(name = "SourceDevices")
    @XmlElement(name = "SourceDevice")
    public SourceDevice[] sourceDevices;

}
