package com.soltevo.solidfire.model;

/**
 * Possible statuses for an asynchronous task.
 */
public enum AsyncTaskStatus {
	running,
	complete
}
