// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

import java.util.Map;

/**
 * Parameters that the adapter leaves null are not read by the stand-in.
 */
public class CloneVolumeRequest {

    final long volumeID;
    final String name;
    final Optional<String> access;
    final Optional<Long> snapshotID;
    final Optional<Map<String, Object>> attributes;

    public CloneVolumeRequest(long volumeID, String name, Optional<?> unused3, Optional<?> unused4, Optional<String> access,
            Optional<Long> snapshotID, Optional<Map<String, Object>> attributes) {
        this.volumeID = volumeID;
        this.name = name;
        this.access = access;
        this.snapshotID = snapshotID;
        this.attributes = attributes;
    }
}
