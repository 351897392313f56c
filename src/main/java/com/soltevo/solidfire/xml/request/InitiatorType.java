/*
 * Maps the initiator type attribute text onto enum constants.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@SuppressWarnings("javadoc")
@XmlEnum
public enum InitiatorType
{
	@XmlEnumValue("FC") FC,
	@XmlEnumValue("iSCSI") iSCSI,
	@XmlEnumValue("NFS") NFS,
	/**
	 * The constant is HOST while the XML text stays Host.
	 */
	@XmlEnumValue("Host") HOST
}
