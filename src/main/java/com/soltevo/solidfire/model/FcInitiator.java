/*
 * Represents a Fibre Channel initiator whose identity, used by the inherited equals and hashCode,
 * is the wrapped WWN's lowercase colon-separated hex text.
 */
package com.soltevo.solidfire.model;

import javax.validation.constraints.NotNull;

/**
 * Fibre-Channel initiator ID
 */
public class FcInitiator extends InitiatorBase {

	private WorldWideName wwn;

	public FcInitiator(@NotNull WorldWideName wwn) {
		this.wwn = wwn;
	}

	@Override
	public String getId() {
		return this.wwn.toString();
	}

	@Override
	public String toString() {
		return this.wwn.toString();
	}
}
