/*
 * Identifies the adapter with a localized name and vendor, plain version and UUID strings, and an
 * optional help URL element.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterInfo", namespace = "http://www.vmware.com/srm/sra/v2")
public class AdapterInfo
{
	@XmlElement(name="Name", required=true)
	public LocalizedString name;
	
	@XmlElement(name="Version", required=true)
	public String version;
	
	@XmlElement(name="Vendor", required=true)
	public LocalizedString vendor;
	
	@XmlElement(name="Uuid", required=true)
	public String uuid;
	
	/**
	 * This is the only element here without required=true, so leaving it null just drops HelpUrl
	 * from the output.
	 */
	@XmlElement(name="HelpUrl")
	public String helpUrl;
	
}
