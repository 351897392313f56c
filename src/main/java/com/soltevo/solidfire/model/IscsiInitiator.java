/*
 * Wraps an identifier that did not parse as a WWN, keeping the raw string as its identity.
 */
package com.soltevo.solidfire.model;

import javax.validation.constraints.NotNull;

/**
 * iSCSI initiator ID
 */
public class IscsiInitiator extends InitiatorBase {

	private String iqn;

	IscsiInitiator(@NotNull String iqn) {
		this.iqn = iqn;
	}

	@Override
	public String getId() {
		return this.iqn;
	}
}
