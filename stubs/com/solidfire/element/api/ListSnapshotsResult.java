// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class ListSnapshotsResult {

    private final Snapshot[] snapshots;

    ListSnapshotsResult(Snapshot[] snapshots) {
        this.snapshots = snapshots;
    }

    public Snapshot[] getSnapshots() {
        return snapshots;
    }
}
