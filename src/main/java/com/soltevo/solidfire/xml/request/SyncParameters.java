package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters for SyncOnce and QuerySyncStatus commands.
 */
@XmlType(name = "SyncParameters", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SyncParameters {

    /** SRAs own array identifier.*/
    @XmlElement(name = "ArrayId")
    public String arrayId;

    /** The array ID of the peer storage array. */
    @XmlElement(name = "PeerArrayId")
    public String peerArrayId;

    /**
     * Contains a list of SourceDevice and their associated synchronization IDs.
     */
    @XmlElementWrapper(name = "SourceDevices")
    @XmlElement(name = "SourceDevice")
    public SourceDevice[] sourceDevices;

}
