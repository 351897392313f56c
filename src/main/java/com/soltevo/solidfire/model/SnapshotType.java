/*
 * Snapshot kinds read from the SRA_SNAPSHOT_TYPE attribute; unrecognised values map to UNKNOWN.
 */
package com.soltevo.solidfire.model;

public enum SnapshotType {
	FAILSAFE,
	TESTFAILOVER,
	SYNCONCE,
	PROMOTED_TARGET,
	UNKNOWN
}
