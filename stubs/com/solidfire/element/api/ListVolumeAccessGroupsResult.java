// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class ListVolumeAccessGroupsResult {

    private final VolumeAccessGroup[] volumeAccessGroups;

    ListVolumeAccessGroupsResult(VolumeAccessGroup[] volumeAccessGroups) {
        this.volumeAccessGroups = volumeAccessGroups;
    }

    public VolumeAccessGroup[] getVolumeAccessGroups() {
        return volumeAccessGroups;
    }
}
