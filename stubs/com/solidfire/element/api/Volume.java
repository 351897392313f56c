// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import java.util.Map;

public class Volume {

    Long volumeID;
    String name;
    String iqn;
    String access;
    Map<String, Object> attributes;
    VolumePair[] volumePairs = {};

    public Long getVolumeID() {
        return volumeID;
    }

    public String getName() {
        return name;
    }

    public String getIqn() {
        return iqn;
    }

    public String getAccess() {
        return access;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public VolumePair[] getVolumePairs() {
        return volumePairs;
    }
}
