/*
 * Maps the root Response element of the adapter's XML replies through JAXB, binding the public
 * fields directly because access is by field. Every field is an optional section, and a null field
 * is left out when marshalling. A reply therefore carries only the sections its command filled in,
 * such as an error, adapter details, array lists or per-operation results. The other types in this
 * package describe what each section contains.
 */
package com.soltevo.solidfire.xml.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Response", namespace="http://www.vmware.com/srm/sra/v2")
@XmlAccessorType(XmlAccessType.FIELD)
public class Response {

    @XmlElement(name = "Error")
    public Error error;

    /**
     * Array fields use a wrapper element, so this one gives Warnings holding repeated Warning
     * children. A null array omits the wrapper, while an empty array writes an empty one.
     */
    @XmlElementWrapper(name = "Warnings")
    @XmlElement(name = "Warning")
    public Warning[] warnings;

    @XmlElement(name = "AdapterInfo")
    public AdapterInfo adapterInfo;

    @XmlElement(name = "Strings")
    public QueryStringsResponse stringsResponse;

    @XmlElementWrapper(name = "ErrorDefinitions")
    @XmlElement(name = "ErrorDefinition")
    public ErrorDefinition[] errorDefinitions;

    @XmlElementWrapper(name = "WarningDefinitions")
    @XmlElement(name = "WarningDefinition")
    public WarningDefinition[] warningDefinitions;

    @XmlElement(name = "AdapterCapabilities")
    public AdapterCapabilities adapterCapabilities;

    @XmlElement(name = "AdapterConnectionParameters")
    public AdapterConnectionParameters connectionParameters;

    @XmlElementWrapper(name = "Arrays")
    @XmlElement(name = "Array")
    public Array[] arrays;

    @XmlElement(name = "ReplicatedDevices")
    public ReplicatedDevices replicatedDevices;

    /**
     * SyncResults backs both the sync-once and the sync-status sections, which differ only in
     * their element names.
     */
    @XmlElement(name = "SyncOnceResults")
    public SyncResults syncOnceResults;

    @XmlElement(name = "QuerySyncStatusResults")
    public SyncResults querySyncStatusResults;

    /**
     * The four failover sections below share FailoverResults and are told apart only by their
     * element names.
     */
    @XmlElement(name = "TestFailoverStartResults")
    public FailoverResults testFailoverStartResults;

    @XmlElement(name = "TestFailoverStopResults")
    public FailoverResults testFailoverStopResults;

    @XmlElement(name = "PrepareFailoverResults")
    public FailoverResults prepareFailoverResults;

    @XmlElement(name = "FailoverResults")
    public FailoverResults failoverResults;

    @XmlElement(name = "ReverseReplicationResults")
    public ReverseReplicationResults reverseReplicationResults;

    @XmlElement(name = "PrepareReverseReplicationResults")
    public ReverseReplicationResults prepareReverseReplicationResults;

    @XmlElement(name = "RestoreReplicationResults")
    public RestoreReplicationResults restoreReplicationResults;

    @XmlElement(name = "PrepareRestoreReplicationResults")
    public RestoreReplicationResults prepareRestoreReplicationResults;

}
