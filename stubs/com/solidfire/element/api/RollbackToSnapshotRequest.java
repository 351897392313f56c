// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class RollbackToSnapshotRequest {

    long volumeID;
    long snapshotID;
    boolean saveCurrentState;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final RollbackToSnapshotRequest request = new RollbackToSnapshotRequest();

        public Builder volumeID(long volumeID) {
            request.volumeID = volumeID;
            return this;
        }

        public Builder snapshotID(long snapshotID) {
            request.snapshotID = snapshotID;
            return this;
        }

        public Builder saveCurrentState(boolean saveCurrentState) {
            request.saveCurrentState = saveCurrentState;
            return this;
        }

        public RollbackToSnapshotRequest build() {
            return request;
        }
    }
}
