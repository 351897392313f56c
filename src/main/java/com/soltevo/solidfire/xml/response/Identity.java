/*
 * Lists LUN entries as repeated Lun elements directly inside this type, with no wrapper element. A
 * null array writes no Lun at all.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Identity", namespace = "http://www.vmware.com/srm/sra/v2")
public class Identity
{
	@XmlElement(name = "Lun")
	public Lun[] luns;
	
}
