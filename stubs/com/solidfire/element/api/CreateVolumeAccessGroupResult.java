// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class CreateVolumeAccessGroupResult {

    private final VolumeAccessGroup volumeAccessGroup;

    CreateVolumeAccessGroupResult(VolumeAccessGroup volumeAccessGroup) {
        this.volumeAccessGroup = volumeAccessGroup;
    }

    public VolumeAccessGroup getVolumeAccessGroup() {
        return volumeAccessGroup;
    }
}
