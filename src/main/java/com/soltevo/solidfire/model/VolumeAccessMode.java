package com.soltevo.solidfire.model;

/**
 * Associated names to a SolidFire volume's access level
 */
public enum VolumeAccessMode {
	readOnly,
	readWrite,
	locked,
	replicationTarget
}
