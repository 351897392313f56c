// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class GetVolumeAccessGroupLunAssignmentsResult {

    private final VolumeAccessGroup volumeAccessGroupLunAssignments;

    GetVolumeAccessGroupLunAssignmentsResult(VolumeAccessGroup volumeAccessGroupLunAssignments) {
        this.volumeAccessGroupLunAssignments = volumeAccessGroupLunAssignments;
    }

    public VolumeAccessGroup getVolumeAccessGroupLunAssignments() {
        return volumeAccessGroupLunAssignments;
    }
}
