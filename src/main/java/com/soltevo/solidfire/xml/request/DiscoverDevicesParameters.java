/*
 * Binds the DiscoverDevicesParameters element, holding the local ArrayId and the PeerArrayId as
 * plain strings.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parameters for DiscoverDevices command.
 */
@XmlType(name = "DiscoverDevicesParameters", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class DiscoverDevicesParameters {

    /**
     * Array identifiers.
     */
    @XmlElement(name = "ArrayId")
    public String arrayId;
    
    /**
     * Peer array identifier from the PeerArrayId element; null when that element is absent.
     */
    @XmlElement(name = "PeerArrayId")
    public String peerArrayId;

}
