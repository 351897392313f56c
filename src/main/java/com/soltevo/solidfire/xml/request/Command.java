/*
 * Root JAXB element of an incoming command document. Name, OutputFile, StatusFile, LogLevel and
 * LogDirectory are marked required, and each optional parameters element is bound to its own
 * field. Several elements share one parameters type, so only the field an element lands in tells
 * them apart. Any optional element absent from the input leaves its field null after
 * unmarshalling.
 */
package com.soltevo.solidfire.xml.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("javadoc")
@XmlRootElement(name = "Command", namespace = "http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class Command
{
    @XmlElement(name = "Name", required = true)
    public String name;

    @XmlElement(name = "OutputFile", required = true)
    public String outputFile;

    @XmlElement(name = "StatusFile", required = true)
    public String statusFile;

	@XmlElement(name = "LogLevel", required = true)
	public LogLevel logLevel;

	@XmlElement(name = "LogDirectory", required = true)
	public String logDirectory;

	@XmlElement(name = "QueryStringsParameters")
	public QueryStringsParameters queryStringParameters;

	/**
	 * Connection items sit inside a Connections wrapper element; when the wrapper is absent the
	 * array stays null.
	 */
	@XmlElementWrapper(name = "Connections")
	@XmlElement(name = "Connection")
	public Connection[] connections;

	@XmlElement(name = "DiscoverDevicesParameters")
	public DiscoverDevicesParameters discoverDevicesParameters;
	
	/**
	 * SyncOnce and QuerySyncStatus both bind to SyncParameters; only the element name decides
	 * which field is filled.
	 */
	@XmlElement(name = "SyncOnceParameters")
	public SyncParameters syncOnceParameters;
	
	@XmlElement(name = "QuerySyncStatusParameters")
	public SyncParameters querySyncStatusParameters;
	
	/**
	 * Four failover-style elements reuse FailoverParameters, each stored in its own field.
	 */
	@XmlElement(name = "TestFailoverStartParameters")
	public FailoverParameters testFailoverStartParameters;

	@XmlElement(name = "TestFailoverStopParameters")
	public FailoverParameters testFailoverStopParameters;

	@XmlElement(name = "PrepareFailoverParameters")
	public FailoverParameters prepareFailoverParameters;

	@XmlElement(name = "FailoverParameters")
	public FailoverParameters failoverParameters;

	/**
	 * Prepare and final reverse replication elements share ReverseReplicationParameters, and the
	 * two restore elements below share RestoreReplicationParameters in the same way.
	 */
	@XmlElement(name = "PrepareReverseReplicationParameters")
	public ReverseReplicationParameters prepareReverseReplicationParameters;

	@XmlElement(name = "ReverseReplicationParameters")
	public ReverseReplicationParameters reverseReplicationParameters;

	@XmlElement(name = "PrepareRestoreReplicationParameters")
	public RestoreReplicationParameters prepareRestoreReplicationParameters;

	@XmlElement(name = "RestoreReplicationParameters")
	public RestoreReplicationParameters restoreReplicationParameters;
	
	/**
	 * Returns just the command name, so logging a Command shows only Name.
	 */
	@Override
	public String toString()
	{
		return name;
	}

}
