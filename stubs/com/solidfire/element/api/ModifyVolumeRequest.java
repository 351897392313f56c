// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

/**
 * Parameters that the adapter leaves null are not read by the stand-in.
 */
public class ModifyVolumeRequest {

    final long volumeID;
    final Optional<String> access;

    public ModifyVolumeRequest(long volumeID, Optional<?> unused2, Optional<String> access,
            Optional<?> unused4, Optional<?> unused5, Optional<?> unused6) {
        this.volumeID = volumeID;
        this.access = access;
    }
}
