package com.soltevo.solidfire.model;

import javax.validation.constraints.NotNull;

/**
 * Base class for initiators
 */
abstract public class InitiatorBase {

	public abstract String getId();

	/**
	 * Equality uses only getId, and hashCode hashes the same ID so the two stay consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;

		if (obj instanceof InitiatorBase) {
			InitiatorBase other = (InitiatorBase) obj;
			return this.getId().equals(other.getId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.getId().hashCode();
	}

	/**
	 * Parses an input string as an initiator ID and returns the appropriate subclass
	 *
	 * @param identifier A raw string identifier for an iSCSI or FC initiator
	 * @return See InitiatorBase for possible categories
	 */
	public static InitiatorBase GetInitiator(@NotNull String identifier) {
		WorldWideName wwn = WorldWideName.TryParse(identifier);

		return (wwn != null) ? new FcInitiator(wwn) : new IscsiInitiator(identifier);
	}

	@Override
	public String toString() {
		return this.getId();
	}
}
