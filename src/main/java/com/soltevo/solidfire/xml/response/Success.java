/*
 * Empty marker type: a non-null Success field writes an empty Success element.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Success", namespace = "http://www.vmware.com/srm/sra/v2")
public class Success {
}
