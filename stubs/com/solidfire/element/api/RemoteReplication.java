// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class RemoteReplication {

    private final String mode;
    private final String state;
    private final SnapshotReplication snapshotReplication;

    RemoteReplication(String mode, String state, SnapshotReplication snapshotReplication) {
        this.mode = mode;
        this.state = state;
        this.snapshotReplication = snapshotReplication;
    }

    public String getMode() {
        return mode;
    }

    public String getState() {
        return state;
    }

    public SnapshotReplication getSnapshotReplication() {
        return snapshotReplication;
    }
}
