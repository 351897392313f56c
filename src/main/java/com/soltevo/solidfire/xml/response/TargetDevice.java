/*
 * Describes the target side of a device pair, nested under SourceDevice. It holds the name and
 * identity, the key, id and state attributes, an optional Snapshot or RecoveryPoint, and a
 * per-target outcome in Error, Warnings or Success.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TargetDevice", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class TargetDevice {

    @XmlElement(name = "Name")
    public String name;

    @XmlElement(name = "Identity")
    public Identity identity;

    @XmlAttribute(name = "key")
    public String key;

    @XmlAttribute(name = "id")
    public String id;

    @XmlAttribute(name = "state")
    public DeviceState state;

    @XmlElement(name = "Snapshot")
    public Snapshot snapshot;

    /**
     * As in SourceDevice, any non-null Success instance writes an empty Success element to mark
     * this target as succeeded.
     */
    @XmlElement(name = "Success")
    public Success success;

    @XmlElement(name = "RecoveryPoint")
    public RecoveryPoint recoveryPoint;

    @XmlElement(name = "Error")
    public Error error;

    @XmlElementWrapper(name = "Warnings")
    @XmlElement(name = "Warning")
    public Warning[] warnings;

}
