package com.soltevo.solidfire.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Wrapper for a SolidFire volume
 */
public class Volume {

	private com.solidfire.element.api.Volume volumeInfo;
	private String clusterId;
	private VolumePair[] volumePairs;
	private Snapshot[] snapshots;
	private Volume testClone;

	/**
	 * volumePairs and snapshots are streamed without null checks, so pass empty arrays rather than
	 * null; testClone may be null.
	 */
	public Volume(@NotNull com.solidfire.element.api.Volume volumeInfo,
				  @NotNull String clusterId,
				  @NotNull VolumePair[] volumePairs,
				  @NotNull Snapshot[] snapshots,
				  Volume testClone) {
		this.volumeInfo = volumeInfo;
		this.clusterId = clusterId;
		this.volumePairs = volumePairs;
		this.snapshots = snapshots;
		this.testClone = testClone;
	}

	public String getName() {
		return volumeInfo.getName();
	}

	public String getIqn() {
		return volumeInfo.getIqn();
	}

	public long getId() {
		return volumeInfo.getVolumeID();
	}

	/**
	 * Returns an array manager target key using the cluster ID and volume ID
	 *
	 * @return Target key for this volume
	 */
	public String getTargetKey() {
		return String.format("%s:%d", this.clusterId, this.getId());
	}

	/**
	 * Converts the raw object attributes into readable ones
	 *
	 * @return Readable map of attributes set on the volume
	 */
	public Map<String, String> getAttributes() {
		if (volumeInfo.getAttributes() != null) {
			return volumeInfo.getAttributes()
					.entrySet()
					.stream()
					.collect(Collectors.toMap(kvp -> kvp.getKey(), kvp -> kvp.getValue().toString()));
		} else {
			return new HashMap<>();
		}
	}

	/**
	 * Returns the target key for a paired volume
	 *
	 * @param peerClusterId Peer cluster ID where the paired volume is located
	 * @return Target key containing cluster ID and volume ID of paired volume
	 */
	public String getPairedTargetKey(@NotNull String peerClusterId) {
		Optional<String> targetKey = Arrays.stream(this.getVolumePairs())
				.filter(p -> p.getPeerClusterId().equals(peerClusterId))
				.map(p -> p.getTargetKey())
				.findFirst();
		return targetKey.isPresent() ? targetKey.get() : null;
	}

	/**
	 * Returns the replication mode for a volume pair on a peer cluster.
	 * @param peerClusterId Peer cluster ID where the paired volume is located
	 * @return Replication mode of the pair, or Unknown if no pair exists for the peer cluster
	 */
	public ReplicationMode getReplicationMode(@NotNull String peerClusterId) {
		Optional<ReplicationMode> mode = Arrays.stream(this.getVolumePairs())
				.filter(p -> p.getPeerClusterId().equals(peerClusterId))
				.map(p -> p.getReplicationMode())
				.findFirst();

		if (!mode.isPresent()) {
			return ReplicationMode.Unknown;
		} else {
			return mode.get();
		}
	}

	/**
	 * Enum.valueOf is case-sensitive, and an access string not in VolumeAccessMode throws
	 * IllegalArgumentException; every is* check below depends on this.
	 */
	public VolumeAccessMode getVolumeAccessMode() {
		return VolumeAccessMode.valueOf(this.volumeInfo.getAccess());
	}

	public VolumePair[] getVolumePairs() {
		return this.volumePairs;
	}

	/**
	 * Returns the first pair for that peer, or null.
	 */
	public VolumePair getVolumePair(@NotNull String peerArrayId) {
		Optional<VolumePair> pair = Arrays.stream(this.volumePairs)
				.filter(p -> p.getPeerClusterId().equals(peerArrayId))
				.findFirst();
		return (pair.isPresent()) ? pair.get() : null;
	}

	public Snapshot[] getSnapshots() {
		return this.snapshots;
	}

	/**
	 * If a snapshot with type PROMOTED_TARGET exists for this volume, it is returned.
	 *
	 * @return Snapshot of type promoted_target if a volume has been promoted
	 */
	public Snapshot getPromotedTargetSnapshot() {
		Optional<Snapshot> failoverSnapshot = Arrays.stream(getSnapshots())
				.filter(s -> s.getSnapshotType() == SnapshotType.PROMOTED_TARGET)
				.findFirst();
		return (failoverSnapshot.isPresent()) ? failoverSnapshot.get() : null;
	}

	/**
	 * If a snapshot with type FAILSAFE exists for this volume, it is returned.
	 *
	 * @return Snapshot of type FAILSAFE if a target has been promoted
	 */
	public Snapshot getFailsafeSnapshot(){
		Optional<Snapshot> failsafeSnapshot = Arrays.stream(this.getSnapshots())
				.filter(s -> s.getSnapshotType() == SnapshotType.FAILSAFE)
				.findFirst();
		return (failsafeSnapshot.isPresent()) ? failsafeSnapshot.get() : null;
	}

	/**
	 * Checks if the volume is readWrite and has not been promoted
	 * It is possible for a promoted target to have an access of "readWrite", so check for failover
	 *
	 * @return True if the volume is an active local source (never promoted or promoted to demoted source)
	 */
	public boolean isReplicationSource() {
		return this.getVolumeAccessMode() == VolumeAccessMode.readWrite
				&& this.getPromotedTargetSnapshot() == null;
	}

	/**
	 * Returns if this volume is in replicationTarget mode, a mode synced volumes are put in and they must be promoted to have readWrite access
	 *
	 * @return True if the volume access is replicationTarget, false otherwise.
	 */
	public boolean isReplicationTarget() {
		return this.getVolumeAccessMode() == VolumeAccessMode.replicationTarget;
	}

	/**
	 * Returns if this volume is a demoted source, which happens after promotesnapshot has been run on the target cluster.
	 *
	 * @return True if the volume is a readOnly
	 */
	public boolean isDemotedSource() {
		return this.getVolumeAccessMode() == VolumeAccessMode.readOnly;
	}

	/**
	 * Returns if this volume is a promoted snapshot, which will have a readWrite access mode and a snapshot with type promotedTarget.
	 * @return True if the volume is a promoted target
	 */
	public boolean isPromotedTarget() {
		return this.getVolumeAccessMode() == VolumeAccessMode.readWrite
				&& this.getPromotedTargetSnapshot() != null;
	}

	/**
	 * Passes null so a snapshot counts if it is Present on any pair. Picks the newest by creation
	 * time, parsing times on each comparison, and returns null when none qualify.
	 */
	public Snapshot findLatestReplicatedSnapshot() {
		Optional<Snapshot> latest = Arrays.stream(this.getSnapshots())
				.filter(snap -> snap.getReplicationStatus(null) == SnapshotReplicationStatus.Present)
				.max(Comparator.comparing(s -> s.getCreationTime()));

		return (latest.isPresent()) ? latest.get() : null;
	}

	/**
	 * Returns the test recovery clone volume if it exists.
	 *
	 * @return Test recovery object or NULL
	 */
	public Volume getTestClone() {
		return testClone;
	}

	/**
	 * Returns true if this volume carries the SRA_TARGET_KEY attribute, which marks a test clone
	 *
	 * @return True if the volume is a test clone
	 */
	public boolean isTestClone() {
		return this.getAttributes().containsKey("SRA_TARGET_KEY");
	}

	/**
	 * Returns null for non-clones; a clone's timestamp uses the same no-millis UTC format as
	 * snapshot creation times.
	 */
	public DateTime getTestCloneDateTime() {
		if(isTestClone()) {
			String timeStamp = this.getAttributes().get("SRA_SNAPSHOT_TIMESTAMP");
			return ISODateTimeFormat.dateTimeNoMillis()
					.withZoneUTC()
					.parseDateTime(timeStamp);
		}

		return null;
	}

	public DateTime getPromotedTargetDateTime() {
		Snapshot snap = this.getPromotedTargetSnapshot();
		if(snap != null){
			return snap.getCreationTime();
		}

		return null;
	}

	/**
	 * Equality uses the volume ID alone; cluster ID, pairs, snapshots and clone are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;

		if (obj instanceof Volume) {
			Volume vol = (Volume) obj;
			return this.getId() == vol.getId();
		} else {
			return false;
		}
	}

	/**
	 * Truncates the long ID to int; equal IDs still give equal hashes, which keeps it consistent
	 * with equals.
	 */
	@Override
	public int hashCode() {
		return (int) this.getId();
	}
}
