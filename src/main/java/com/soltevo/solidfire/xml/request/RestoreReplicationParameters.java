package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters for PrepareRestoreReplication and RestoreReplication commands.
 */
@XmlType(name = "RestoreReplicationParameters", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class RestoreReplicationParameters {

    /** The array ID of the storage array receiving the Restore replication request. */
    @XmlElement(name = "ArrayId")
    public String arrayId;
    
    /** The array ID of the peer storage array. */
    @XmlElement(name = "PeerArrayId")
    public String peerArrayId;
    
    /** List of devices, which are the VMware devices to be restored. */
    @XmlElementWrapper(name = "Devices")
    @XmlElement(name = "Device")
    public Device[] devices;

}
