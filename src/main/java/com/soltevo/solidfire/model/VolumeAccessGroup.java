/*
 * Wraps an SDK volume access group, exposing its ID, name, member volume IDs and initiators.
 * Initiator strings are converted on each call into FC or iSCSI objects, and equality and hashing
 * use only the group ID.
 */
package com.soltevo.solidfire.model;

import java.util.Arrays;

import javax.validation.constraints.NotNull;

/**
 * Convenience model for a SolidFire Volume Access Group.
 */
public class VolumeAccessGroup {

	private com.solidfire.element.api.VolumeAccessGroup groupInfo;

	public VolumeAccessGroup(@NotNull com.solidfire.element.api.VolumeAccessGroup groupInfo) {
		this.groupInfo = groupInfo;
	}

	public long getId() {
		return this.groupInfo.getVolumeAccessGroupID();
	}

	public String getName() {
		return this.groupInfo.getName();
	}

	public InitiatorBase[] getInitiators() {
		// Builds a new array on every call; each string that parses as a WWN becomes an
		// FcInitiator, and any other becomes an IscsiInitiator.
		return Arrays.stream(this.groupInfo.getInitiators())
				.map(i -> InitiatorBase.GetInitiator(i))
				.toArray(InitiatorBase[]::new);
	}

	public Long[] getVolumes() {
		return this.groupInfo.getVolumes();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;

		if (obj instanceof VolumeAccessGroup) {
			VolumeAccessGroup vag = (VolumeAccessGroup) obj;
			return vag.getId() == this.getId();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return (int) this.getId();
	}
}
