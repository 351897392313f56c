/*
 * Replication states of a volume pair; VolumePair maps SDK state strings through Enum.valueOf, so
 * names must match those strings exactly, including case.
 */
package com.soltevo.solidfire.model;

/**
 * Possible replication states for a volume pair
 */
public enum ReplicationState {
	PausedDisconnected,
	PausedMisconfigured,
	PausedSlowLink,
	PausedQos,
	PausedVolumeSizeMismatch,
	PausedClusterFull,
	PausedExceededMaxSnapshotCount,
	PausedManualRemote,
	PausedManual,
	PausedXCopy,
	ResumingConnected,
	ResumingRRSync,
	ResumingLocalSync,
	ResumingDataTransfer,
	Active,
	Idle
}
