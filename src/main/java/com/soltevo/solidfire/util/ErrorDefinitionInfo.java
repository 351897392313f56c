package com.soltevo.solidfire.util;

import com.soltevo.solidfire.service.LocalizedStringService;

/**
 * Definitions of error info.
 */
public enum ErrorDefinitionInfo
{

	//////////////////////////////////////////////////////////////////////////////////////////////
	// ErrorId values must start @ 1000. ID < 1000 represents an identifier type error or issue //
	//////////////////////////////////////////////////////////////////////////////////////////////

	AUTHENTICATION_FAIL_CODE(1001), API_FAIL_CODE(1002), IP_HOSTNAME_INCORRECT(1003),
	IP_CONNECTION_REFUSED(1004), USER_PERMISSION_DENIED(1005), VOLUME_NOT_DELETED(1006), MISSING_PARAMETERS(1007),
	INVALID_MVIP_ADDRESS(1008), INVALID_CREDENTIALS(1009), ARRAYID_MISMATCH(1010), PEER_ARRAYID_NOT_FOUND(1011),
	SNAPSHOT_NOT_CREATED(1012), SOURCE_VOLUME_NOT_FOUND(1013), CHECKPOINT_SNAP_NOT_FOUND(1014), SNAPSHOT_NOT_DELETED(1015),
	CHECKPOINT_SNAP_REMOTE_EXCEEDED_MAX_SNAPS(1016), TARGET_VOLUME_NOT_FOUND(1017), EXISTING_SNAPSHOT_NOT_FOUND(1018), 
	CLONE_NOT_CREATED(1019), DUPLICATE_TEST_CLONES(1020), EXISTING_TEST_FAILOVER(1021), VOLUME_NOT_FOUND(1022),
	/**
	 * UNEXPECTED_ERROR sits apart at 1999, so new specific codes go after NO_CLUSTER_PAIRS at
	 * 1024.
	 */
	NO_CLUSTER_PAIRS(1023),	UNEXPECTED_ERROR(1999) ; // catch all for unexpected errors

	/**
	 * Mutable ID.
	 */
	private int id;

	/**
	 * Error description.
	 */
	private String description;

	/**
	 * Localized hint for resolving the error; null when the id is below 1000.
	 */
	private String fixHint;

	/**
	 * Construct and set defaults.
	 * 
	 * @param newId the initial ID
	 */
	ErrorDefinitionInfo(int newId)
	{
		id = newId;
		// Ids below 1000 skip the lookup, which leaves description and fixHint null. Keys are
		// built from the id, so 1003 reads 1003_DESC and 1003_FIX.
		if (newId >= 1000)
		{
			// Runs during enum initialization, so a lookup that throws makes the whole enum
			// unusable.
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
