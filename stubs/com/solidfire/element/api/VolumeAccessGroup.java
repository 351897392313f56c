// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A volume access group with the LUN of each of its volumes.
 */
public class VolumeAccessGroup {

    long volumeAccessGroupID;
    String name;
    String[] initiators = {};
    List<Long> volumes = new ArrayList<>();
    List<LunAssignment> lunAssignments = new ArrayList<>();

    public long getVolumeAccessGroupID() {
        return volumeAccessGroupID;
    }

    public String getName() {
        return name;
    }

    public String[] getInitiators() {
        return initiators;
    }

    public Long[] getVolumes() {
        return volumes.toArray(new Long[0]);
    }

    public LunAssignment[] getLunAssignments() {
        return lunAssignments.toArray(new LunAssignment[0]);
    }
}
