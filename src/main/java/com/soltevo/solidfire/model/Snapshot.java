package com.soltevo.solidfire.model;

import com.solidfire.element.api.SnapshotRemoteStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Wrapper for a SolidFire snapshot
 */
public class Snapshot {

	private com.solidfire.element.api.Snapshot snapshotInfo;
	/**
	 * Attribute key holding a SnapshotType name.
	 */
	public static final String SNAPSHOT_TYPE = "SRA_SNAPSHOT_TYPE";

	public Snapshot(@NotNull com.solidfire.element.api.Snapshot snapshotInfo) {
		this.snapshotInfo = snapshotInfo;
	}

	public String getName() {
		return this.snapshotInfo.getName();
	}

	public long getSnapshotId() {
		return this.snapshotInfo.getSnapshotID();
	}

	public long getVolumeId() {
		return this.snapshotInfo.getVolumeID();
	}

	/**
	 * A missing attribute, or any value that is not an exact case-sensitive constant name, yields
	 * UNKNOWN.
	 */
	public SnapshotType getSnapshotType() {
		String snapType = getAttributes()
				.getOrDefault(SNAPSHOT_TYPE, "UNKNOWN");
		try {
			return Enum.valueOf(SnapshotType.class, snapType);
		} catch (Exception ex) {
			return SnapshotType.UNKNOWN;
		}
	}

	/**
	 * Converts the raw object attributes into readable ones
	 *
	 * @return Readable map of attributes set on the snapshot
	 */
	public Map<String, String> getAttributes() {
		if (this.snapshotInfo.getAttributes() != null) {
			return this.snapshotInfo.getAttributes()
					.entrySet()
					.stream()
					.collect(Collectors.toMap(
							kvp -> kvp.getKey(),
							kvp -> kvp.getValue().toString()));
		} else {
			return new HashMap<>();
		}
	}

	/**
	 * Returns the replication status for this snapshot.
	 * @param volumePairId Used to filter the replication statuses using the volume pair
	 * @return Replication status for this snapshot for the given volume pair
	 */
	public SnapshotReplicationStatus getReplicationStatus(Optional<UUID> volumePairId) {
		// The SDK returns its own Optional type here, not java.util.Optional.
		com.solidfire.core.javautil.Optional<SnapshotRemoteStatus[]> remoteStatuses = this.snapshotInfo.getRemoteStatuses();
		if (remoteStatuses.isPresent()) {
			Optional<SnapshotRemoteStatus> remoteStatus = Arrays.stream(remoteStatuses.get())
					.filter(s -> volumePairId == null || !volumePairId.isPresent() || s.getVolumePairUUID().equals(volumePairId.get()))
					.findAny();

			if (remoteStatus.isPresent()) {
				return Enum.valueOf(SnapshotReplicationStatus.class, remoteStatus.get().getRemoteStatus());
			} else {
				return SnapshotReplicationStatus.Unknown;
			}
		} else {
			return SnapshotReplicationStatus.Unknown;
		}
	}

	/**
	 * Expects ISO-8601 without fractional seconds; the result is in UTC.
	 */
	public DateTime getCreationTime() {
		return ISODateTimeFormat.dateTimeNoMillis()
				.withZoneUTC()
				.parseDateTime(this.snapshotInfo.getCreateTime());
	}
}
