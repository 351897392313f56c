// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Snapshot {

    Long snapshotID;
    Long volumeID;
    String name;
    String createTime;
    Map<String, Object> attributes;
    List<SnapshotRemoteStatus> remoteStatuses = new ArrayList<>();

    public Long getSnapshotID() {
        return snapshotID;
    }

    public Long getVolumeID() {
        return volumeID;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Optional<SnapshotRemoteStatus[]> getRemoteStatuses() {
        return Optional.of(remoteStatuses.toArray(new SnapshotRemoteStatus[0]));
    }
}
