/**
 * Sets package-wide JAXB rules. Every element in these classes is qualified with the v2 response
 * namespace by default, and any Joda DateTime value is converted through DateTimeAdapter.
 */
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(type = DateTime.class, value = DateTimeAdapter.class))
@XmlSchema(namespace = "http://www.vmware.com/srm/sra/v2", elementFormDefault = XmlNsForm.QUALIFIED)
package com.soltevo.solidfire.xml.response;

import com.soltevo.solidfire.util.DateTimeAdapter;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;

import org.joda.time.DateTime;
