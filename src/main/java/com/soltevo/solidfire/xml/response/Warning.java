/*
 * One warning entry as written inside a Warnings wrapper: a code attribute, a plain-text
 * description and fix hint, and the affected device, cluster and volume ids.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Warning", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class Warning {

    @XmlAttribute(name = "code")
    public String code;

    @XmlElement(name = "Description")
    public String description;

    @XmlElement(name = "FixHint")
    public String fixHint;

    @XmlElement(name = "Device")
    public String device;

    /**
     * ClusterId and VolumeId override the package default namespace, so they are qualified with a
     * different namespace than the other child elements.
     */
    @XmlElement(name = "ClusterId", namespace="http://www.solidfire.com/sra/v2")
    public String clusterId;

    @XmlElement(name = "VolumeId", namespace="http://www.solidfire.com/sra/v2")
    public String volumeId;

}
