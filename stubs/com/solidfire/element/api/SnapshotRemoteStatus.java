// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import java.util.UUID;

public class SnapshotRemoteStatus {

    UUID volumePairUUID;
    String remoteStatus;

    SnapshotRemoteStatus() {
    }

    SnapshotRemoteStatus(UUID volumePairUUID, String remoteStatus) {
        this.volumePairUUID = volumePairUUID;
        this.remoteStatus = remoteStatus;
    }

    public UUID getVolumePairUUID() {
        return volumePairUUID;
    }

    public String getRemoteStatus() {
        return remoteStatus;
    }
}
