// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

/**
 * Parameters that the adapter leaves null are not read by the stand-in.
 */
public class RemoveVolumesFromVolumeAccessGroupRequest {

    final long volumeAccessGroupID;
    final Long[] volumes;

    public RemoveVolumesFromVolumeAccessGroupRequest(long volumeAccessGroupID, Long[] volumes) {
        this.volumeAccessGroupID = volumeAccessGroupID;
        this.volumes = volumes;
    }
}
