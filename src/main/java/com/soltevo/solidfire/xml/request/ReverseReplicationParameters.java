package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters for PrepareReverseReplication and ReverseReplication commands.
 */
@XmlType(name = "ReverseReplicationParameters", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ReverseReplicationParameters {

    /** The array ID of the storage array receiving the Reverse replication request. */
    @XmlElement(name = "ArrayId")
    public String arrayId;
    
    /** The array ID of the storage array acting as the source of the Reverse replication request. */
    @XmlElement(name = "PeerArrayId")
    public String peerArrayId;

    /** List of devices, which are the VMware pairs to be reverse replicated. */
    @XmlElementWrapper(name = "Devices")
    @XmlElement(name = "Device")
    public Device[] devices;

}
