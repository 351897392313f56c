package com.soltevo.solidfire.util;

import com.soltevo.solidfire.service.LocalizedStringService;

/**
 * Definitions of warning info.
 * 
 */
public enum WarningDefinitionInfo
{
	////////////////////////////////////////////////////////////////////////////////////////////////
	// WarningId values must start @ 2000. ID < 1000 represents an identifier type warning or issue //
	////////////////////////////////////////////////////////////////////////////////////////////////

	OPERATION_SKIPPED(2001), PEER_CLUSTER_ID_COLLISION(2002), VOLUME_SKIPPED_MULTIPLE_PAIRS(2003), UNABLE_TO_UNMASK_VOLUMES(2004), CLONE_NOT_FOUND(2005), VOLUME_NOT_UNMASKED(2006), SNAPSHOT_CLEANUP_FAILED(2007),
	NO_PROMOTED_TARGET_SNAPSHOT(2008);
	
	/**
	 * Undefined warning message id.
	 */
	public static final int WARNING_ID_UNDEFINED = -1;

	/**
	 * Mutable ID.
	 */
    private int id;

	/**
	 * Warning description.
	 */
	private String description;

	/**
	 * Localized hint for resolving the warning; null when the id is below 1000.
	 */
	private String fixHint;

	/**
	 * Construct and set defaults.
	 * 
	 * @param newId the initial ID
	 */
	WarningDefinitionInfo(int newId)
	{
		this.id = newId;
		// Same key scheme as ErrorDefinitionInfo: 2003 reads 2003_DESC and 2003_FIX. Both fields
		// stay null for ids under 1000.
		if (newId >= 1000)
		{
			this.description = LocalizedStringService.DEFAULT.getStringValue(String.format("%d_DESC", newId));
			this.fixHint = LocalizedStringService.DEFAULT.getStringValue(String.format("%d_FIX", newId));
		}
	}

	/**
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @return the fixHint
	 */
	public String getFixHint()
	{
		return fixHint;
	}

}
