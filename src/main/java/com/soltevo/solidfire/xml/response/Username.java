/*
 * Holds the localized Title and Hint text that a Username element carries; either one is omitted
 * from the XML when null.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Username", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class Username {

    @XmlElement(name = "Title")
    public LocalizedString title;

    @XmlElement(name = "Hint")
    public LocalizedString hint;

}
