/*
 * Describes a snapshot as TargetDevice writes it: an id attribute plus optional Identity and
 * RecoveryPoint child elements, each dropped when null.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Snapshot", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class Snapshot {

    @XmlAttribute(name = "id")
    public String id;

    @XmlElement(name = "Identity")
    public Identity identity;

    @XmlElement(name = "RecoveryPoint")
    public RecoveryPoint recoveryPoint;

}
