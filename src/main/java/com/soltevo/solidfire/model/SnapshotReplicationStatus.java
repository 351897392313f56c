package com.soltevo.solidfire.model;

/**
 * Possible replication statuses for a snapshot
 */
public enum SnapshotReplicationStatus {
	Present,
	NotPresent,
	Syncing,
	Deleted,
	Unknown
}
