/*
 * Transport kind of an initiator. Each constant maps to the exact text shown, so HOST is written
 * as Host.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum InitiatorType
{
	@XmlEnumValue("FC")
	FC,
	
	@XmlEnumValue("iSCSI")
	iSCSI,
	
	@XmlEnumValue("NFS")
	NFS,
	
	@XmlEnumValue("Host")
	HOST,
}
