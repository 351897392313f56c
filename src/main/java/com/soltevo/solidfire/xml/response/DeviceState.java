/*
 * Access mode of a device, marshalled as the lowercase hyphenated text read-write or read-only.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum DeviceState
{
	@XmlEnumValue("read-write")
	ReadWrite,
	
	@XmlEnumValue("read-only")
	ReadOnly,
}
