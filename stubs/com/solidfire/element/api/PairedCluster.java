// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class PairedCluster {

    long clusterPairID;
    String clusterName;
    String mvip;

    PairedCluster() {
    }

    PairedCluster(long clusterPairID, String clusterName, String mvip) {
        this.clusterPairID = clusterPairID;
        this.clusterName = clusterName;
        this.mvip = mvip;
    }

    public long getClusterPairID() {
        return clusterPairID;
    }

    public String getClusterName() {
        return clusterName;
    }

    public String getMvip() {
        return mvip;
    }
}
