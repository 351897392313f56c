package com.soltevo.solidfire.util;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Converts Joda DateTime values to and from ISO 8601 text in UTC without milliseconds.
 */
public class DateTimeAdapter extends XmlAdapter<String, DateTime>
{
	private static final DateTimeFormatter FORMAT = ISODateTimeFormat.dateTimeNoMillis().withZoneUTC();

	@Override
	public DateTime unmarshal(String value)
	{
		return value == null ? null : FORMAT.parseDateTime(value);
	}

	@Override
	public String marshal(DateTime value)
	{
		return value == null ? null : FORMAT.print(value);
	}
}
