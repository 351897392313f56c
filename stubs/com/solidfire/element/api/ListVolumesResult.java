// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class ListVolumesResult {

    private final Volume[] volumes;

    ListVolumesResult(Volume[] volumes) {
        this.volumes = volumes;
    }

    public Volume[] getVolumes() {
        return volumes;
    }
}
