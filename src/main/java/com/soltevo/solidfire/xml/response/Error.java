package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <br><br><br>
 * <Device id=\"PS-1234_FC\">
            <Error code=\"0\">
                <Description>Failed to protect the devices. Please refer to the application log for further details.</Description>
                <FixHint>None</FixHint>
            </Error>
        </Device>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Error", namespace = "http://www.vmware.com/srm/sra/v2")   
public class Error
{
	// The Error element has a code attribute 
	// corresponding to the specific XML response error.
	@XmlAttribute(name = "code")
	public String code;
	
	// The Description element must contain the 
	// unlocalized description of the error.
	@XmlElement(name="Description")
	public String description;
	
	// The FixHint element provides the unlocalized 
	// suggestion on how to fix the error condition.
	@XmlElement(name = "FixHint")
	public String fixHint;
	
	/**
	 * Command and Locale are plain strings here, unlike the Command and Locale types in this
	 * package. Inside this package the name Error means this class, not java.lang.Error, so code
	 * using both needs the full name.
	 */
	@XmlElement(name = "Command")
	public String command;
	
	@XmlElement(name = "Locale")
	public String locale;
	
}
