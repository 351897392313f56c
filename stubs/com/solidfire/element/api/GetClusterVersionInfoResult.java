// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class GetClusterVersionInfoResult {

    private final String clusterVersion;

    GetClusterVersionInfoResult(String clusterVersion) {
        this.clusterVersion = clusterVersion;
    }

    public String getClusterVersion() {
        return clusterVersion;
    }
}
