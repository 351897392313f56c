/*
 * Maps lowercase LogLevel element text onto capitalised enum constants.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum LogLevel {
    /**
     * Only the exact lowercase text given in each XmlEnumValue matches a constant.
     */
    @XmlEnumValue("trivia") Trivia,
    @XmlEnumValue("verbose") Verbose,
    @XmlEnumValue("info") Info,
    @XmlEnumValue("warning") Warning,
    @XmlEnumValue("error") Error
}
