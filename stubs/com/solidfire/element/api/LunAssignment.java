// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class LunAssignment {

    Long volumeID;
    Long lun;

    LunAssignment() {
    }

    LunAssignment(Long volumeID, Long lun) {
        this.volumeID = volumeID;
        this.lun = lun;
    }

    public Long getVolumeID() {
        return volumeID;
    }

    public Long getLun() {
        return lun;
    }
}
