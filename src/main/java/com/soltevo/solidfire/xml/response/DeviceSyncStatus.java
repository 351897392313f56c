/*
 * State of a sync session, written as the attribute text inProgress or complete rather than as the
 * constant names.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum DeviceSyncStatus
{
	@XmlEnumValue("inProgress")
	InProgress,
	
	@XmlEnumValue("complete")
	Complete,
}
