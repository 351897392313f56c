package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 
        <Connection id="vcenter">
            <Title><String id="VCenterTitle">vCenter Connection Title</String></Title>
            <Addresses>
                <Address id="vCenter">
                    <Title><String id="VCenterAddress">vCenter address</String></Title>
                </Address>
            </Addresses>
            <Username>
                <Title><String id="VCenterUser">vCenter username</String></Title>
            </Username>
            <Password>
                <Title><String id="VCenterPass">vCenter password</String></Title>
            </Password>
            <Opaques>
                <Opaque id="httpsPort">
                    <Title><String id="HttpsPortTitle">https port</String></Title>
                    <Hint><String id="HttpsPortHint">Enter the https port</String></Hint>
                </Opaque>
            </Opaques>
        </Connection> 
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Opaque", namespace = "http://www.vmware.com/srm/sra/v2") 
public class Opaque
{
	/**
	 * The id keys the extra connection parameter, e.g. httpsPort in the sample above.
	 */
	@XmlAttribute(name = "id")
	public String id;
	
	/**
	 * As a primitive boolean, optional is written even when unset, as optional="false". Leaving
	 * the attribute out would need a Boolean field that can be null.
	 */
	@XmlAttribute(name = "optional")
	public boolean optional;
	
	// <Title> uses a Localized String
	@XmlElement(name="Title")
	public LocalizedString title;
	
	
	// <Hint> uses a Localized String
	@XmlElement(name="Hint")
	public LocalizedString hint;
	
}
