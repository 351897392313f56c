// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class CreateSnapshotResult {

    private final long snapshotID;

    CreateSnapshotResult(long snapshotID) {
        this.snapshotID = snapshotID;
    }

    public long getSnapshotID() {
        return snapshotID;
    }
}
