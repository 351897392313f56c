package com.soltevo.solidfire.model;

import com.solidfire.element.api.CloneVolumeResult;

import javax.validation.constraints.NotNull;

/**
 * Wrapper for an asynchronous clone task.
 */
public class AsyncCloneTask {

	private CloneVolumeResult cloneTaskInfo;
	private long sourceVolumeId;

	/**
	 * Wrap an SDK CloneVolumeResult in a model object
	 *
	 * @param cloneTaskInfo SDK result which contains the task info
	 */
	public AsyncCloneTask(@NotNull CloneVolumeResult cloneTaskInfo, long sourceVolumeId) {
		this.cloneTaskInfo = cloneTaskInfo;
		this.sourceVolumeId = sourceVolumeId;
	}

	public long getCloneVolumeId() {
		return cloneTaskInfo.getVolumeID();
	}

	public long getAsyncHandle() {
		return cloneTaskInfo.getAsyncHandle();
	}

	public long getSourceVolumeId() {
		return sourceVolumeId;
	}
}
