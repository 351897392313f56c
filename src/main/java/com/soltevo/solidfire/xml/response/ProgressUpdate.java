/*
 * Root element that can be marshalled on its own. A progress of 40, for example, marshals as an
 * element whose text is 40.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ProgressUpdate", namespace = "http://www.vmware.com/srm/sra/v2")
public class ProgressUpdate
{
	@XmlValue
	public int progress;
	
}
