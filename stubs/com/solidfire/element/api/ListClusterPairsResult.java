// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class ListClusterPairsResult {

    private final PairedCluster[] clusterPairs;

    ListClusterPairsResult(PairedCluster[] clusterPairs) {
        this.clusterPairs = clusterPairs;
    }

    public PairedCluster[] getClusterPairs() {
        return clusterPairs;
    }
}
