package com.soltevo.solidfire.model;

import com.solidfire.element.api.PairedCluster;

import javax.validation.constraints.NotNull;

/**
 * Wrapper for a SolidFire cluster pair
 */
public class ClusterPair {

	private PairedCluster pairedCluster;

	/**
	 * Wraps an SDK PairedCluster as a model object
	 *
	 * @param pairedCluster SDK object which contains information about the partner cluster
	 */
	public ClusterPair(@NotNull PairedCluster pairedCluster) {
		this.pairedCluster = pairedCluster;
	}

	public long getClusterPairId() {
		return this.pairedCluster.getClusterPairID();
	}

	/**
	 * Creates a pseudo-unique ID repeatable across sessions for this cluster
	 *
	 * @return Concatenating cluster name and hash code of the mvip
	 */
	public String getPeerClusterId() {
		int mvipHash = this.pairedCluster.getMvip().hashCode();
		String clusterName = this.pairedCluster.getClusterName();
		return String.format("%s:%X", clusterName, mvipHash);
	}
}
