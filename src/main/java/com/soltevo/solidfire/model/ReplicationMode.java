package com.soltevo.solidfire.model;

/**
 * Possible replication modes for a volume pair
 */
public enum ReplicationMode {
	Async,
	Sync,
	SnapshotsOnly,
	Unknown
}
