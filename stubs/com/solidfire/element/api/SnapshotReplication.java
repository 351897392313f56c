// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class SnapshotReplication {

    private final String state;

    SnapshotReplication(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
