package com.soltevo.solidfire.service;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.AsyncCloneTask;
import com.soltevo.solidfire.model.AsyncTaskStatus;
import com.soltevo.solidfire.model.Snapshot;
import com.soltevo.solidfire.model.SnapshotType;
import com.soltevo.solidfire.model.Volume;
import com.soltevo.solidfire.model.VolumeAccessGroup;
import com.soltevo.solidfire.model.VolumeAccessMode;
import com.soltevo.solidfire.model.VolumePair;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.solidfire.core.client.ApiServerException;
import com.solidfire.core.javautil.Optional;
import com.solidfire.element.api.AddVolumesToVolumeAccessGroupRequest;
import com.solidfire.element.api.CloneVolumeRequest;
import com.solidfire.element.api.CloneVolumeResult;
import com.solidfire.element.api.CreateSnapshotRequest;
import com.solidfire.element.api.CreateSnapshotResult;
import com.solidfire.element.api.CreateVolumeAccessGroupRequest;
import com.solidfire.element.api.CreateVolumeAccessGroupResult;
import com.solidfire.element.api.GetAsyncResultResult;
import com.solidfire.element.api.GetVolumeAccessGroupLunAssignmentsResult;
import com.solidfire.element.api.ListSnapshotsRequest;
import com.solidfire.element.api.ListSnapshotsResult;
import com.solidfire.element.api.ListVolumeAccessGroupsRequest;
import com.solidfire.element.api.ListVolumeAccessGroupsResult;
import com.solidfire.element.api.ListVolumesRequest;
import com.solidfire.element.api.ListVolumesResult;
import com.solidfire.element.api.ModifyVolumePairRequest;
import com.solidfire.element.api.ModifyVolumeRequest;
import com.solidfire.element.api.RemoveVolumesFromVolumeAccessGroupRequest;
import com.solidfire.element.api.RollbackToSnapshotRequest;
import com.solidfire.element.api.SolidFireElementIF;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.joda.time.format.ISODateTimeFormat;

public class VolumeService extends StorageServiceBase {
	private static final String CHECKPOINT_RETENTION = "24:00:00";	// 24 hours
	
	// Volume attribute indicating the original source volume for a test clone.
	public static final String TARGET_KEY = "SRA_TARGET_KEY";
	// Volume attribute holding the creation time of the snapshot used to create a test clone.
	public static final String TIMESTAMP = "SRA_SNAPSHOT_TIMESTAMP";
		
	public VolumeService(@NotNull String mvipAddress, @NotNull String username, @NotNull String password, boolean verifySsl) throws SolidFireSraException {
		super(mvipAddress, username, password, verifySsl);
	}
	
	public VolumeService(@NotNull SolidFireElementIF elementApi) throws SolidFireSraException {
		super(elementApi);
	}
	
	public Volume[] getPairedVolumes(String peerClusterId, String prefix) throws SolidFireSraException {
		Volume[] allVolumes = getAllVolumes();
		// A null prefix or a null peer cluster ID turns off that filter; with both null every
		// active volume is returned.
		return Arrays.stream(allVolumes)
				.filter(v -> prefix == null || v.getName().startsWith(prefix))
				.filter(v -> peerClusterId == null || v.getVolumePair(peerClusterId) != null )
				.toArray(Volume[]::new);
	}
	
	public Volume[] getAllVolumes() throws SolidFireSraException {
		ClusterInfoService infoService = GetService(ClusterInfoService.class);
		String clusterId = infoService.getClusterId();
		Map<Long, String> clusterPairMappings = Arrays
				.stream(infoService.getClusterPairs())
				.collect(Collectors.toMap(p -> p.getClusterPairId(), p -> p.getPeerClusterId()));
		
		// Only "active" volumes are listed, so deleted volumes awaiting purge are never returned.
		ListVolumesRequest request = new ListVolumesRequest(null, null, Optional.of("active"), null, null, null);
		ListVolumesResult volumesResult = ExecuteApiFunction(api -> api.listVolumes(request), null);
		
		// With an empty volume ID this lists the snapshots of every volume in one call; each
		// volume below scans the whole list for its own.
		ListSnapshotsResult snapshotsResult = ExecuteApiFunction(api -> api.listSnapshots(new ListSnapshotsRequest(Optional.EMPTY_LONG)), null);
		
		try {
			// Collectors.toMap throws IllegalStateException on a repeated key, so two volumes
			// carrying the same TARGET_KEY value end up in the catch below as
			// DUPLICATE_TEST_CLONES.
			Map<String, Volume> testClones = Arrays
					.stream(volumesResult.getVolumes())
					.filter(v -> v.getAttributes() != null && v.getAttributes().containsKey(TARGET_KEY))
					.map(v -> new Volume(v, clusterId, new VolumePair[] {}, new Snapshot[] {}, null))
					.collect(Collectors.toMap(v -> (String)v.getAttributes().get(TARGET_KEY), v -> v));
			
			// Test clones are also active volumes, so they appear here as ordinary entries as well
			// as nested under their source.
			return Arrays
					.stream(volumesResult.getVolumes())
					.map(v -> {
						VolumePair[] pairs = Arrays
								.stream(v.getVolumePairs())
								.map(p -> new VolumePair(p, clusterPairMappings.get(p.getClusterPairID())))
								.toArray(VolumePair[]::new);
						
						Snapshot[] snapshots = Arrays
								.stream(snapshotsResult.getSnapshots())
								.filter(snapshot -> snapshot.getVolumeID().longValue() == v.getVolumeID().longValue())
								.map(snapshot -> new Snapshot(snapshot))
								.toArray(Snapshot[]::new);
						
						// Test clones are keyed by "<clusterId>:<volumeId>" of their source volume.
						String targetKey = String.format("%s:%d", clusterId, v.getVolumeID());
						// This only finds a clone when the deviceKey given to CloneFromSnapshot
						// used the same "<clusterId>:<volumeId>" form, e.g. volume 42 on cluster
						// "abc" needs "abc:42".
						Volume testClone = testClones.getOrDefault(targetKey, null);
						return new Volume(v, clusterId, pairs, snapshots, testClone);
					})
					.toArray(Volume[]::new);
		} catch (IllegalStateException ex) {
			// Test clone key found twice - indicates that there are at least two volumes with the source attribute.
			throw new SolidFireSraException(ErrorDefinitionInfo.DUPLICATE_TEST_CLONES);
		}
	}
	
	public VolumeAccessGroup[] getVolumeAccessGroups(@NotNull Volume[] volumes) throws SolidFireSraException {
		List<Long> volumeIds = Arrays.stream(volumes).map(v -> v.getId()).collect(Collectors.toList());
		
		ListVolumeAccessGroupsRequest request = new ListVolumeAccessGroupsRequest(Optional.EMPTY_LONG, Optional.EMPTY_LONG);
		ListVolumeAccessGroupsResult result = ExecuteApiFunction(api -> api.listVolumeAccessGroups(request), null);
		
		return Arrays.stream(result.getVolumeAccessGroups())
				.filter(g -> Arrays.stream(g.getVolumes()).anyMatch(v -> volumeIds.contains(v)))
				.map(g -> new VolumeAccessGroup(g))
				.toArray(VolumeAccessGroup[]::new);
	}
	
	public VolumeAccessGroup[] getAllVolumeAccessGroups() throws SolidFireSraException {
		ListVolumeAccessGroupsRequest request = new ListVolumeAccessGroupsRequest(Optional.EMPTY_LONG, Optional.EMPTY_LONG);
		ListVolumeAccessGroupsResult result = ExecuteApiFunction(api -> api.listVolumeAccessGroups(request), null);
		
		return Arrays.stream(result.getVolumeAccessGroups())
				.map(g -> new VolumeAccessGroup(g))
				.toArray(VolumeAccessGroup[]::new);
	}
	
	public VolumeAccessGroup createVolumeAccessGroup(@NotNull String name, @NotNull String[] initiators) throws SolidFireSraException {
		CreateVolumeAccessGroupRequest request = new CreateVolumeAccessGroupRequest(name, Optional.of(initiators), null, null, null, null);
		CreateVolumeAccessGroupResult result = ExecuteApiFunction(api -> api.createVolumeAccessGroup(request), null);
		
		return new VolumeAccessGroup(result.getVolumeAccessGroup());
	}
	
	public void addVolumeToVolumeAccessGroup(long volumeId, long volumeAccessGroupId) throws SolidFireSraException {
		AddVolumesToVolumeAccessGroupRequest request = new AddVolumesToVolumeAccessGroupRequest(volumeAccessGroupId, new Long[] { volumeId });
		ExecuteApiFunction(api -> api.addVolumesToVolumeAccessGroup(request), null);
	}
	
	public void removeVolumeFromVolumeAccessGroup(long volumeId, long volumeAccessGroupId) throws SolidFireSraException {
		RemoveVolumesFromVolumeAccessGroupRequest request = new RemoveVolumesFromVolumeAccessGroupRequest(volumeAccessGroupId, new Long[] { volumeId });
		ExecuteApiFunction(api -> api.removeVolumesFromVolumeAccessGroup(request), null);
	}
	
	/**
	 * Queries the SolidFire API to determine the LUN assignments for volumes that are a part of an access group.
	 * 
	 * @param volumeAccessGroupId The unique identifier of the access group to return LUN assignments for.
	 * @return A map of volume IDs to assigned LUNs. If a volume is not associated with a group, the map will not contain the volume ID.
	 */
	public Map<Long, Long> getLunAssignments(long volumeAccessGroupId) throws SolidFireSraException {
		GetVolumeAccessGroupLunAssignmentsResult result = ExecuteApiFunction(api -> api.getVolumeAccessGroupLunAssignments(volumeAccessGroupId), null);
		
		// A volume ID listed twice in the assignments makes toMap throw IllegalStateException.
		return Arrays.stream(result.getVolumeAccessGroupLunAssignments().getLunAssignments())
				.collect(Collectors.toMap(a -> a.getVolumeID(), a -> a.getLun()));
	}
	
	public void deleteVolume(long volumeId) throws SolidFireSraException {
		// Server-side rejections become VOLUME_NOT_DELETED with the API error attached as the
		// cause.
		ExecuteApiAction(api -> api.deleteVolume(volumeId), ex -> {
			if (ex instanceof ApiServerException) {
				throw new SolidFireSraException(ErrorDefinitionInfo.VOLUME_NOT_DELETED, ex);
			}});
	}
	
	/**
	 * Tells the storage cluster to delete a snapshot.
	 * 
	 * @param snapshotId The ID of the snapshot to be deleted.
	 */
	public void DeleteSnapshot(long snapshotId) throws SolidFireSraException {
		ExecuteApiAction(api -> api.deleteSnapshot(snapshotId), ex -> {
			if (ex instanceof ApiServerException) {
				throw new SolidFireSraException(ErrorDefinitionInfo.SNAPSHOT_NOT_DELETED, ex);
			}});
	}
	
	/**
	 * Tells the storage cluster to create a snapshot from a volume with associated type and replication information.
	 * 
	 * @param volumeId Identifier of the volume to be snapshotted.
	 * @param snapType The type of snapshot to be created.
	 * @param name User-provided name of the snapshot.
	 * @param isReplicated Indicates whether the snapshot should be copied to a mirror.
	 * @return The Snapshot object containing the snapshot's name, ID, and other metadata.
	 */
	public Snapshot CreateSnapshot(long volumeId, SnapshotType snapType, String name, boolean isReplicated) throws SolidFireSraException {
		Map<String, Object> attributes = new java.util.HashMap<String, Object>();
		attributes.put("SRA_SNAPSHOT_TYPE", snapType.toString());
		
		// A missing name is sent as a null Optional rather than an empty one.
		Optional<String> nameValue = name != null ? Optional.of(name) : null;
		CreateSnapshotRequest request = new CreateSnapshotRequest(volumeId, null, nameValue, Optional.of(isReplicated), null, Optional.of(attributes));
		
		CreateSnapshotResult result = ExecuteApiFunction(api -> api.createSnapshot(request), ex -> {
			if (ex instanceof ApiServerException) {
				throw new SolidFireSraException(ErrorDefinitionInfo.SNAPSHOT_NOT_CREATED, ex);
			}});
		
		long snapshotId = result.getSnapshotID();
		
		// The snapshot is listed again to get its full record; get() throws NoSuchElementException
		// if the new ID is not in the list.
		ListSnapshotsResult snapshotsResult = ExecuteApiFunction(api -> api.listSnapshots(new ListSnapshotsRequest(Optional.of(volumeId))), null);
		
		return new Snapshot(
				Arrays.stream(snapshotsResult.getSnapshots())
					.filter(s -> s.getSnapshotID().longValue() == snapshotId)
					.findFirst()
					.get());
	}
	
	/**
	 * Tells the storage cluster to create a clone from a snapshot.  The process is asynchronous, and this call returns a handle to the process to poll for progress.
	 * 
	 * @param snapshot The snapshot object to clone from.
	 * @param deviceKey A key identifying the source device, stored on the clone as its target key attribute.
	 * @return The AsyncCloneTask used to track the progress of the cloning procedure.
	 */
	public AsyncCloneTask CloneFromSnapshot(@NotNull Snapshot snapshot, @NotNull String deviceKey) throws SolidFireSraException {
		// The name comes from the source volume ID, e.g. volume 42 gives "SRA-TESTFAILOVER-42", so
		// every clone of one volume carries the same name.
		String name = String.format("SRA-TESTFAILOVER-%d", snapshot.getVolumeId());
		
		Map<String, Object> attributes = new java.util.HashMap<String, Object>();
		attributes.put(TARGET_KEY, deviceKey);
		// The creation time is stored in UTC at whole-second precision, so the stored text does
		// not depend on the local time zone.
		attributes.put(TIMESTAMP, snapshot.getCreationTime().toString(ISODateTimeFormat.dateTimeNoMillis().withZoneUTC()));
		
		CloneVolumeRequest request = new CloneVolumeRequest(
				snapshot.getVolumeId(),
				name,
				null,
				null,
				Optional.of("readWrite"),
				Optional.of(snapshot.getSnapshotId()),
				Optional.of(attributes));
		// Only server-side rejections are turned into CLONE_NOT_CREATED.
		CloneVolumeResult result = ExecuteApiFunction(api -> api.cloneVolume(request), ex -> {
					if (ex instanceof ApiServerException) {
						throw new SolidFireSraException(ErrorDefinitionInfo.CLONE_NOT_CREATED);
					}});
		// The returned task carries both the async handle and the ID of the new clone volume, so
		// the caller can track the volume before the copy finishes.
		return new AsyncCloneTask(result, result.getVolumeID());
	}
	
	public AsyncTaskStatus GetAsyncTaskStatus(long asyncHandle) throws SolidFireSraException {
		GetAsyncResultResult result = ExecuteApiFunction(api -> api.getAsyncResult(asyncHandle), null);

		// valueOf is case-sensitive and throws IllegalArgumentException when the API status string
		// matches no AsyncTaskStatus constant exactly.
		return Enum.valueOf(AsyncTaskStatus.class, result.getStatus());
	}

	public void modifyVolumeAccessMode(long volumeId, VolumeAccessMode accessMode) throws SolidFireSraException {
		// The enum's toString text is sent as the access mode, so it has to match a mode name the
		// API accepts.
		ModifyVolumeRequest request = new ModifyVolumeRequest(volumeId, null, Optional.of(accessMode.toString()), null, null, null);
		ExecuteApiFunction(api -> api.modifyVolume(request), null);
	}
	
	public void pauseOrResumeVolumePair(long volumeId, boolean paused) throws SolidFireSraException {
		ModifyVolumePairRequest request = new ModifyVolumePairRequest(volumeId, Optional.of(paused), null);
		ExecuteApiFunction(api -> api.modifyVolumePair(request), null);
	}
	
	public void revertVolumeFromSnapshot(long volumeId, long snapshotId) throws SolidFireSraException {
		// With saveCurrentState false, the volume's current data is overwritten and no snapshot of
		// it is kept.
		RollbackToSnapshotRequest request = RollbackToSnapshotRequest.builder()
						.saveCurrentState(false)
						.volumeID(volumeId)
						.snapshotID(snapshotId)
						.build();
		ExecuteApiFunction(api -> api.rollbackToSnapshot(request), null);
	}
}
