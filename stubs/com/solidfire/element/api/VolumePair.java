// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import java.util.UUID;

/**
 * One side of a volume pair; a paused pair replicates nothing.
 */
public class VolumePair {

    long clusterPairID;
    long remoteVolumeID;
    UUID volumePairUUID;
    String mode;
    boolean paused;

    public long getClusterPairID() {
        return clusterPairID;
    }

    public long getRemoteVolumeID() {
        return remoteVolumeID;
    }

    public UUID getVolumePairUUID() {
        return volumePairUUID;
    }

    public RemoteReplication getRemoteReplication() {
        return new RemoteReplication(mode, paused ? "PausedManual" : "Active", new SnapshotReplication("Idle"));
    }
}
