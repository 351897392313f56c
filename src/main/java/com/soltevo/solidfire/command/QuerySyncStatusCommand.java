/*
 * Reports sync progress for each requested source device by checking the checkpoint named by its
 * sync ID. After connecting and validating the array and peer IDs, it loads the peer's paired
 * volumes that are replication sources or demoted sources, keyed by volume ID text. A sync ID
 * starting with NULLSYNC is judged from the pair's replication state alone. Any other sync ID is
 * parsed as a snapshot ID, and that snapshot is deleted once it is present on the peer. A failure
 * for one device is recorded as that device's error, and the other devices still report.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.ClusterConnection;
import com.soltevo.solidfire.model.ClusterPair;
import com.soltevo.solidfire.model.ReplicationMode;
import com.soltevo.solidfire.model.ReplicationState;
import com.soltevo.solidfire.model.Snapshot;
import com.soltevo.solidfire.model.SnapshotReplicationStatus;
import com.soltevo.solidfire.model.SnapshotType;
import com.soltevo.solidfire.model.Volume;
import com.soltevo.solidfire.model.VolumePair;
import com.soltevo.solidfire.service.ClusterInfoService;
import com.soltevo.solidfire.service.VolumeService;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.DeviceSync;
import com.soltevo.solidfire.xml.response.DeviceSyncStatus;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.SourceDevice;
import com.soltevo.solidfire.xml.response.SyncResults;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

public class QuerySyncStatusCommand extends CommandHandlerBase {

	public QuerySyncStatusCommand(@NotNull Command command) {
		super(command);
	}

	@Override
	protected Response GetResponseInternal() throws SolidFireSraException {
		Response response = new Response();
		response.querySyncStatusResults = new SyncResults();

		ClusterConnection connection = ClusterConnection.ParseFromCommand(command);

		logger.info("COMMENCE: Connecting to SolidFire cluster and validating command parameters");
		ClusterInfoService infoService = new ClusterInfoService(connection.getMvipAddress(),
				connection.getUsername(),
				connection.getPassword(),
				false);

		logger.debug(String.format("Local SolidFire cluster ID: [%s]", infoService.getClusterId()));
		for (ClusterPair pair : infoService.getClusterPairs()) {
			logger.debug(String.format("   Peer SolidFire cluster ID: [%s]", pair.getPeerClusterId()));
		}

		// All three of parameters, array ID and peer array ID must be non-null, or
		// MISSING_PARAMETERS is thrown.
		if (command.querySyncStatusParameters == null ||
				command.querySyncStatusParameters.arrayId == null ||
				command.querySyncStatusParameters.peerArrayId == null) {
			throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
		}

		String arrayId = command.querySyncStatusParameters.arrayId;
		if (!arrayId.equals(infoService.getClusterId())) {
			throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
		}

		boolean isPeerArrayPaired = Arrays.stream(infoService.getClusterPairs())
				.anyMatch(p -> p.getPeerClusterId().equals(command.querySyncStatusParameters.peerArrayId));

		if (!isPeerArrayPaired) {
			throw new SolidFireSraException(ErrorDefinitionInfo.PEER_ARRAYID_NOT_FOUND);
		}

		String peerArrayId = command.querySyncStatusParameters.peerArrayId;

		logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
		logger.info("COMMENCE: Checking status of each sync checkpoint snapshot");

		VolumeService volumeService = infoService.GetService(VolumeService.class);

		// Keys are Long.toString of the volume ID, so a device ID must be the plain decimal ID:
		// volume 42 matches device "42" but not "042". Collectors.toMap throws
		// IllegalStateException if two volumes share an ID.
		Map<String, Volume> sourceVolumes =
				Arrays.stream(volumeService.getPairedVolumes(peerArrayId, connection.getVolumePrefix()))
						.filter(v -> v.isReplicationSource() || v.isDemotedSource())
						.collect(Collectors.toMap(v -> Long.toString(v.getId()), v -> v));

		SourceDevice[] sourceDevices =
				Arrays.stream(command.querySyncStatusParameters.sourceDevices)
						.map(d -> {
							SourceDevice device = new SourceDevice();
							device.id = d.id;

							// Everything for one device runs inside this try, so a thrown
							// exception becomes that device's error instead of ending the whole
							// stream.
							try {
								if (!sourceVolumes.containsKey(d.id)) {
									logger.error(String.format("Unable to find source SolidFire volume for device ID: [%s]", d.id));
									throw new SolidFireSraException(ErrorDefinitionInfo.SOURCE_VOLUME_NOT_FOUND);
								}

								device.deviceSync = new DeviceSync();
								Volume sourceVolume = sourceVolumes.get(d.id);
								VolumePair volumePair = sourceVolume.getVolumePair(peerArrayId);
								ReplicationMode mode = sourceVolume.getReplicationMode(peerArrayId);
								ReplicationState state = sourceVolume.getVolumePair(peerArrayId).getReplicationState();

								logger.info(String.format("Volume [%d] replication mode: [%s]", sourceVolume.getId(), mode.toString()));
								logger.info(String.format("Volume [%d] replication state: [%s]", sourceVolume.getId(), state.toString()));

								// A NULLSYNC ID has no snapshot behind it. An Active pair reports
								// Complete with progress 100 and estimate 0; any other state
								// reports InProgress with progress 0 and estimate 60. The device
								// is returned early, skipping the snapshot checks.
								if (d.syncId.startsWith("NULLSYNC")) {
									device.deviceSync.id = d.syncId;

									if (state == ReplicationState.Active) {
										logger.info(String.format("Synchronization of volume [%d] is complete", sourceVolume.getId()));
										device.deviceSync.progress = 100L;
										device.deviceSync.remainingTimeEstimate = 0L;
										device.deviceSync.status = DeviceSyncStatus.Complete;
									} else {
										logger.info(String.format("Synchronization of volume [%d] is in progress", sourceVolume.getId()));
										device.deviceSync.progress = 0L;
										device.deviceSync.remainingTimeEstimate = 60L;
										device.deviceSync.status = DeviceSyncStatus.InProgress;
									}

									logger.info(String.format("Null sync for device [%s] is complete", device.id));

									return device;
								}

								UUID volumePairId = volumePair.getVolumePairUUID();
								// A sync ID that is neither NULLSYNC-prefixed nor numeric makes
								// parseLong throw NumberFormatException, which the generic catch
								// below wraps and reports.
								long snapshotId = Long.parseLong(d.syncId);
								// Only a SYNCONCE snapshot with exactly this ID counts; a snapshot
								// of another type with the same ID is ignored.
								Optional<Snapshot> snapInProgress = Arrays.stream(sourceVolume.getSnapshots())
										.filter(s -> s.getSnapshotType() == SnapshotType.SYNCONCE && s.getSnapshotId() == snapshotId)
										.findAny();

								if (!snapInProgress.isPresent()) {
									logger.error(String.format("Unable to find checkpoint snapshot [%d] for device [%s]", snapshotId, d.id));
									throw new SolidFireSraException(ErrorDefinitionInfo.CHECKPOINT_SNAP_NOT_FOUND);
								}

								// This check runs after the lookup, so a missing snapshot is
								// reported ahead of a pair paused for exceeding its snapshot
								// count.
								if (volumePair.getSnapshotReplicationState() == ReplicationState.PausedExceededMaxSnapshotCount) {
									logger.error(String.format("Checkpoint snapshot [%d] will not replicate because the target volume has too many snapshots", snapshotId));
									throw new SolidFireSraException(ErrorDefinitionInfo.CHECKPOINT_SNAP_REMOTE_EXCEEDED_MAX_SNAPS);
								}

								device.deviceSync.id = d.syncId;
								// Status is read for this volume pair's UUID. Once the snapshot is
								// Present it is deleted, so a later query with the same sync ID
								// fails with CHECKPOINT_SNAP_NOT_FOUND. If the delete throws, the
								// catch replaces the Complete status with an error.
								if (snapInProgress.get().getReplicationStatus(Optional.of(volumePairId)) == SnapshotReplicationStatus.Present) {
									device.deviceSync.progress = 100L;
									device.deviceSync.remainingTimeEstimate = 0L;
									device.deviceSync.status = DeviceSyncStatus.Complete;

									logger.info(String.format("Checkpoint snapshot [%d] for device [%s] has completed replication",
											snapshotId, d.id));

									volumeService.DeleteSnapshot(snapshotId);

									logger.info(String.format("Checkpoint snapshot [%d] for device [%s] has been deleted",
											snapshotId, d.id));
								} else {
									// Progress is all or nothing: anything short of Present
									// reports 0 with an estimate of 60.
									device.deviceSync.progress = 0L;
									device.deviceSync.remainingTimeEstimate = 60L;
									device.deviceSync.status = DeviceSyncStatus.InProgress;

									logger.info(String.format("Checkpoint snapshot [%d] for device [%s] has NOT completed replication",
											snapshotId, d.id));
								}
							}
							catch (SolidFireSraException ex) {
								// Clearing deviceSync means a device carries either sync status or
								// an error, never both.
								logger.error(ex.getMessage(), ex);
								device.deviceSync = null;
								device.error = GetErrorForException(ex);
							}
							catch (Exception ex) {
								logger.error(ex.getMessage(), ex);
								device.deviceSync = null;
								// Non-SRA exceptions are wrapped with their own message so
								// GetErrorForException receives a SolidFireSraException in every
								// case.
								device.error = GetErrorForException(new SolidFireSraException(ex.getMessage(), ex));
							}

							return device;
						})
						.toArray(SourceDevice[]::new);


		response.querySyncStatusResults.sourceDevices = sourceDevices;

		logger.info("COMPLETE: Finished checking status of each sync checkpoint snapshot");

		return response;
	}
}
