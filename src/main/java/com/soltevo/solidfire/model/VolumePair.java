package com.soltevo.solidfire.model;

import java.util.UUID;

import javax.validation.constraints.NotNull;

/**
 * Wrapper for a SolidFire volume pair
 */
public class VolumePair {

	private com.solidfire.element.api.VolumePair pairInfo;
	private String peerClusterId;

	/**
	 * Wraps an SDK VolumePair as a model object
	 *
	 * @param pairInfo SDK object which contains information about the partner volume
	 */
	public VolumePair(@NotNull com.solidfire.element.api.VolumePair pairInfo,
					  @NotNull String peerClusterId) {
		this.pairInfo = pairInfo;
		this.peerClusterId = peerClusterId;
	}

	public String getPeerClusterId() {
		return this.peerClusterId;
	}
	public long getClusterPairId() {
		return this.pairInfo.getClusterPairID();
	}

	/**
	 * Returns an array manager target key using the peer cluster ID and remote volume ID
	 *
	 * @return Target key for the paired volume
	 */
	public String getTargetKey() {
		return String.format("%s:%d", this.peerClusterId, this.getRemoteVolumeId());
	}
	public long getRemoteVolumeId() {
		return this.pairInfo.getRemoteVolumeID();
	}
	public UUID getVolumePairUUID() { return this.pairInfo.getVolumePairUUID(); }
	/**
	 * Each of these three getters throws IllegalArgumentException when the SDK string does not
	 * name an enum constant exactly.
	 */
	public ReplicationMode getReplicationMode() {
		return Enum.valueOf(ReplicationMode.class, this.pairInfo.getRemoteReplication().getMode());
	}
	public ReplicationState getReplicationState() {
		return Enum.valueOf(ReplicationState.class, this.pairInfo.getRemoteReplication().getState());
	}
	public ReplicationState getSnapshotReplicationState() {
		return Enum.valueOf(ReplicationState.class, this.pairInfo.getRemoteReplication().getSnapshotReplication().getState());
	}
}
