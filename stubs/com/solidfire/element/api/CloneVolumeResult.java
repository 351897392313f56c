// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class CloneVolumeResult {

    private final long volumeID;
    private final long asyncHandle;

    CloneVolumeResult(long volumeID, long asyncHandle) {
        this.volumeID = volumeID;
        this.asyncHandle = asyncHandle;
    }

    public long getVolumeID() {
        return volumeID;
    }

    public long getAsyncHandle() {
        return asyncHandle;
    }
}
