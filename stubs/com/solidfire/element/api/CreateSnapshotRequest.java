// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

import java.util.Map;

/**
 * Parameters that the adapter leaves null are not read by the stand-in.
 */
public class CreateSnapshotRequest {

    final long volumeID;
    final Optional<String> name;
    final Optional<Boolean> enableRemoteReplication;
    final Optional<Map<String, Object>> attributes;

    public CreateSnapshotRequest(long volumeID, Optional<?> unused2, Optional<String> name, Optional<Boolean> enableRemoteReplication,
            Optional<?> unused5, Optional<Map<String, Object>> attributes) {
        this.volumeID = volumeID;
        this.name = name;
        this.enableRemoteReplication = enableRemoteReplication;
        this.attributes = attributes;
    }
}
