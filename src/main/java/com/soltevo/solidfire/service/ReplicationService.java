package com.soltevo.solidfire.service;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.AsyncCloneTask;
import com.soltevo.solidfire.model.AsyncTaskStatus;
import com.soltevo.solidfire.model.FcInitiator;
import com.soltevo.solidfire.model.IscsiInitiator;
import com.soltevo.solidfire.model.ReplicationMode;
import com.soltevo.solidfire.model.ReplicationState;
import com.soltevo.solidfire.model.Snapshot;
import com.soltevo.solidfire.model.SnapshotType;
import com.soltevo.solidfire.model.Volume;
import com.soltevo.solidfire.model.VolumeAccessGroup;
import com.soltevo.solidfire.model.VolumeAccessMode;
import com.soltevo.solidfire.model.WorldWideName;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.util.WarningDefinitionInfo;
import com.soltevo.solidfire.xml.request.AccessGroup;
import com.soltevo.solidfire.xml.response.Identity;
import com.soltevo.solidfire.xml.response.Initiator;
import com.soltevo.solidfire.xml.response.InitiatorGroup;
import com.soltevo.solidfire.xml.response.InitiatorType;
import com.soltevo.solidfire.xml.response.Lun;
import com.soltevo.solidfire.xml.response.Warning;
import com.solidfire.element.api.SolidFireElementIF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.constraints.NotNull;

/**
 * Replication steps over SolidFire volumes. Most methods take a ServiceResult keyed by device ID
 * or target key and return one with the same keys. Per-volume failures are recorded as errors or
 * warnings on their key instead of being thrown, so one volume does not stop the rest.
 */
public class ReplicationService extends StorageServiceBase {

    public ReplicationService(@NotNull String mvipAddress,
                              @NotNull String username,
                              @NotNull String password,
                              boolean verifySsl) throws SolidFireSraException {
        super(mvipAddress, username, password, verifySsl);
    }

    public ReplicationService(@NotNull SolidFireElementIF elementApi) throws SolidFireSraException {
        super(elementApi);
    }

    /**
     * Locates or creates required snapshot for each target volume for test failover.
     * @param volumes The results from {@link #findTargetVolumes(String, String[]) }
     * @return A {@link ServiceResult} for the found snapshots indexed by device ID
     */
    public ServiceResult<Snapshot> getOrCreateTestFailoverSnapshots(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
        ServiceResult<Snapshot> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        volumes.getResults().entrySet().stream()
                .forEach(entry -> {
                    String key = entry.getKey();
                    Volume volume = entry.getValue();

                    // Each volume must have at least one volume pair, otherwise this throws
                    // ArrayIndexOutOfBoundsException. Only the first pair's peer decides the mode.
                    String peerClusterId = volume.getVolumePairs()[0].getPeerClusterId();
                    ReplicationMode replicationMode = volume.getReplicationMode(peerClusterId);
                    switch (replicationMode) {
                        // SnapshotsOnly volumes only reuse a replicated snapshot already on the
                        // volume; nothing is created. With none present, the key becomes an
                        // EXISTING_SNAPSHOT_NOT_FOUND error.
                        case SnapshotsOnly:
                            logger.info(String.format("Target volume [%d] is replicating in SnapshotsOnly mode so locating the latest existing replicated snapshot on the volume", volume.getId()));

                            Snapshot latestSnap = volume.findLatestReplicatedSnapshot();
                            if (latestSnap == null) {
                                logger.error(String.format("No existing replicated snapshot of volume [%d] was found.", volume.getId()));
                                result.setError(key, new SolidFireSraException(ErrorDefinitionInfo.EXISTING_SNAPSHOT_NOT_FOUND));
                            } else {
                                logger.info(String.format("Using snapshot [%d] for target volume [%d]", latestSnap.getSnapshotId(), volume.getId()));
                                result.setResult(key, latestSnap);
                            }

                            break;

                        case Async:
                        case Sync:
                            logger.info(String.format("Creating new test failover snapshot for volume [%d]", volume.getId()));
                            try {
                                // Async and Sync volumes get a fresh TESTFAILOVER snapshot, which
                                // deleteTestFailoverSnapshots later removes.
                                Snapshot snap = volumeService.CreateSnapshot(volume.getId(), SnapshotType.TESTFAILOVER, null, false);
                                logger.info(String.format("Created test failover snapshot [%d] for volume [%d]", snap.getSnapshotId(), volume.getId()));
                                result.setResult(key, snap);
                            } catch (SolidFireSraException ex) {
                                logger.error(String.format("Unable to create test failover snapshot for volume [%d]", volume.getId()), ex);
                                result.setError(key, ex);
                            }
                            break;

                        // A mode outside these three becomes a per-volume error rather than
                        // stopping the other volumes.
                        default:
                            SolidFireSraException ex = new SolidFireSraException(String.format("Unable to determine replication mode for volume [%d]", volume.getId()));
                            logger.error(ex.getMessage());
                            result.setError(key, ex);
                            break;
                    }
                });

        return result;
    }

    /**
     * Locate all SolidFire volumes that are eligible to participate in a Test Failover operation
     * @param volumePrefix The volume prefix for all shares defined in the CG being acted on.
     * @param ids The volume IDs for all replication source shares defined in the CG
     * @return A {@link ServiceResult} whose keys correspond to the storate device IDs passed in to the method and whose values are the matching SolidFire {@link Volume} objects.
     */
    public ServiceResult<Volume> findSourceVolumes(@NotNull String volumePrefix, @NotNull String[] ids) throws SolidFireSraException {
        // Demoted sources are included so the source side is still found once its role has been
        // switched.
        return findPairedVolumesById(volumePrefix, ids, v -> v.isReplicationSource() || v.isDemotedSource());
    }

    /**
     * Locate all SolidFire volumes that are eligible to participate in a Test Failover operation
     * @param volumePrefix The volume prefix for all shares defined in the CG being acted on.
     * @param targetDeviceKeys The target device IDs for all target volume shares defined in the CG
     * @return A {@link ServiceResult} whose keys correspond to the storate device IDs passed in to the method and whose values are the matching SolidFire {@link Volume} objects.
     */
    public ServiceResult<Volume> findTargetVolumes(@NotNull String volumePrefix, @NotNull String[] targetDeviceKeys) throws SolidFireSraException {
        // Promoted targets are included so the target side is still found once it has taken over.
        return findPairedVolumesById(volumePrefix, targetDeviceKeys, v -> v.isReplicationTarget() || v.isPromotedTarget());
    }

    /**
     * Locate SolidFire volumes that apply to the passed in set of storage device IDs
     * @param volumePrefix The volume prefix for the Consistency Group, volume pairs.
     * @param deviceIds The storage device IDs to locate.
     * @return A {@link ServiceResult} whose keys correspond to the device IDs passed in to the method and whose values are the matching SolidFire {@link Volume} objects.
     */
    public ServiceResult<Volume> findPairedVolumesById(@NotNull String volumePrefix, @NotNull String[] deviceIds, Predicate<Volume> predicate) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>();

        VolumeService volumeService = GetService(VolumeService.class);

        // A null predicate accepts every paired volume with the prefix.
        if (predicate == null) {
            predicate = v -> true;
        }

        Volume[] volumes = Arrays.stream(volumeService.getPairedVolumes(null, volumePrefix))
                .filter(predicate)
                .toArray(Volume[]::new);

        // Lookups by ID and by target key are built from the same filtered set. Two volumes
        // sharing a target key make toMap throw IllegalStateException.
        final Map<String, Volume> volumesByDeviceId = Arrays.stream(volumes).collect(Collectors.toMap(v -> Long.toString(v.getId()), v -> v));
        final Map<String, Volume> volumesByTargetKey = Arrays.stream(volumes).collect(Collectors.toMap(v -> v.getTargetKey(), v -> v));

        Arrays.stream(deviceIds).forEach(id -> {
            Volume volumeByDeviceId = volumesByDeviceId.getOrDefault(id, null);
            Volume volumeByTargetKey = volumesByTargetKey.getOrDefault(id, null);

            // A match on volume ID wins over a match on target key, so callers may pass either
            // form. Every requested ID ends up either as a result or as a VOLUME_NOT_FOUND error.
            if (volumeByDeviceId != null) {
                logger.info(String.format("Found SolidFire volume [%s]", id));
                result.setResult(id, volumeByDeviceId);
            } else if (volumeByTargetKey != null) {
                logger.info(String.format("Found SolidFire volume [%d] for target key [%s]", volumeByTargetKey.getId(), id));
                result.setResult(id, volumeByTargetKey);
            } else {
                logger.error(String.format("Unable to find SolidFire volume for id [%s]", id));
                result.setError(id, new SolidFireSraException(ErrorDefinitionInfo.VOLUME_NOT_FOUND));
            }
        });

        return result;
    }

    /**
     * Create a snapshot of the specified volumes
     * @param volumes The {@link ServiceResult} from either {@link #findTargetVolumes(String, String[])} or {@link #findSourceVolumes(String, String[]) }
     * @param snapshotType The type of snapshot to create.
     * @return A {@link ServiceResult} whose keys correspond to the storate device IDs passed in to the method and whose values are the matching SolidFire {@link Volume} objects.
     * If the operation was successful then the volume has a newly created snapshot, or an existing snapshot, of the snapshotType.
     * If the operation was not successful then the key contains an error, and no snapshot will have been created.
     */
    public ServiceResult<Volume> createSnapshots(@NotNull ServiceResult<Volume> volumes, SnapshotType snapshotType) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        for (Map.Entry<String, Volume> entry : volumes.getResults().entrySet()) {
            String key = entry.getKey();
            Volume volume = entry.getValue();

            // only fail safe snapshots get a name
            String name = snapshotType == SnapshotType.FAILSAFE ? String.format("SRA-FAILSAFE-DEV-%d", volume.getId()) : null;

            // locate any existing snapshot of the right type
            Optional<Snapshot> snap = Arrays.stream(volume.getSnapshots())
                    .filter(s -> s.getSnapshotType().equals(snapshotType))
                    .findAny();

            if (!snap.isPresent()) {
                logger.info(String.format("Creating new [%s] snapshot for volume [%d]", snapshotType.toString(), volume.getId()));
                try {
                    snap = Optional.of(volumeService.CreateSnapshot(volume.getId(), snapshotType, name, false));
                    logger.info(String.format("Created [%s] snapshot [%d] for volume [%d]", snapshotType.toString(), snap.get().getSnapshotId(), volume.getId()));
                    result.setResult(key, volume);
                } catch (SolidFireSraException ex) {
                    logger.error(String.format("Unable to create [%s] snapshot for volume [%d]", snapshotType.toString(), volume.getId()), ex);
                    result.setError(key, ex);
                }
            } else {
                logger.warn(String.format("Using existing [%s] snapshot [%d] for volume [%d]", snapshotType.toString(), snap.get().getSnapshotId(), volume.getId()));
                result.setResult(key, volume);
            }
        }

        return result;
    }

    /**
     * Pause or resume volume pairs.
     * @param volumes The {@link ServiceResult} from {@link #findSourceVolumes(String, String[]) }
     * @param paused Whether to pause the pairs or resume them
     * @return The pass in {@link ServiceResult}
     */
    public ServiceResult<Volume> pauseOrResumeVolumePairs(@NotNull ServiceResult<Volume> volumes, boolean paused) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        // Each device is handled on its own; a failure is recorded against its key and the loop
        // goes on.
        for (String deviceId : volumes.getResults().keySet()) {
            Volume volume = volumes.getResults().get(deviceId);
            try {
                logger.info(String.format("%s volume replication for device [%s]", paused ? "Pausing" : "Resuming", deviceId));
                volumeService.pauseOrResumeVolumePair(volume.getId(), paused);
                logger.info(String.format("%s volume replication for device [%s]", paused ? "Paused" : "Resumed", deviceId));
                result.setResult(deviceId, volume);
            } catch (SolidFireSraException ex) {
                logger.error(String.format("Unable to modify volume access mode for device [%s]", deviceId), ex);
                result.setError(deviceId, ex);
            }
        }

        return result;

    }

    public ServiceResult<Volume> setVolumesAccessMode(@NotNull ServiceResult<Volume> volumes, VolumeAccessMode accessMode) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        for (String deviceId : volumes.getResults().keySet()) {
            Volume volume = volumes.getResults().get(deviceId);
            // The comparison uses the access mode on the passed-in volume, so a volume whose
            // cached mode already matches is skipped without a call.
            if (volume.getVolumeAccessMode() == accessMode) {
                logger.warn(String.format("Device [%s] is already in the [%s] state. No action is needed", deviceId, accessMode));
                result.setResult(deviceId, volume);
            } else {
                try {
                    logger.info(String.format("Modifying volume access mode for device [%s] to [%s]", deviceId, accessMode));
                    volumeService.modifyVolumeAccessMode(volume.getId(), accessMode);
                    logger.info(String.format("Modified volume access mode for device [%s] to [%s]", deviceId, accessMode));
                    result.setResult(deviceId, volume);
                } catch (SolidFireSraException ex) {
                    logger.error(String.format("Unable to modify volume access mode for device [%s]", deviceId), ex);
                    result.setError(deviceId, ex);
                }
            }
        }

        return result;
    }

    /**
     * Start cloning the specified snapshots on the Cluster Master.
     * @param volumePrefix The volume prefix for the Consistency Group, volume pairs.
     * @param snapshots The {@link ServiceResult} from {@link #getOrCreateTestFailoverSnapshots(com.soltevo.solidfire.service.ServiceResult)}
     * @return A {@link ServiceResult} whose keys are the same as the input to the method and whose values are objects representing the async cloning operations.
     * @throws SolidFireSraException
     */
    public ServiceResult<AsyncCloneTask> startClonesFromSnapshots(@NotNull String volumePrefix, @NotNull ServiceResult<Snapshot> snapshots) throws SolidFireSraException {
        ServiceResult<AsyncCloneTask> result = new ServiceResult<>(snapshots);

        VolumeService volumeService = GetService(VolumeService.class);

        // Only volumes in the replication target role are considered, and keys must be target
        // keys. A snapshot whose key matches none becomes TARGET_VOLUME_NOT_FOUND.
        final Map<String, Volume> targetVolumes = Arrays.stream(volumeService.getPairedVolumes(null, volumePrefix))
                .filter(v -> v.isReplicationTarget())
                .collect(Collectors.toMap(v -> v.getTargetKey(), v -> v));

        for (String deviceKey : snapshots.getResults().keySet()) {
            Snapshot snap = snapshots.getResults().get(deviceKey);

            if (!targetVolumes.containsKey(deviceKey)) {
                logger.error(String.format("Unable to find target SolidFire volume for target key [%s]", deviceKey));
                result.setError(deviceKey, new SolidFireSraException(ErrorDefinitionInfo.TARGET_VOLUME_NOT_FOUND));
            } else {
                Volume v = targetVolumes.get(deviceKey);

                logger.info(String.format("Starting clone of volume [%d] using snapshot [%d]", v.getId(), snap.getSnapshotId()));
                try {
                    AsyncCloneTask cloneTask = volumeService.CloneFromSnapshot(snap, deviceKey);
                    logger.info(String.format("Started clone of volume [%d] using snapshot [%d] to clone volume [%d]", v.getId(), snap.getSnapshotId(), cloneTask.getCloneVolumeId()));
                    result.setResult(deviceKey, cloneTask);
                } catch (SolidFireSraException ex) {
                    logger.error(String.format("Unable to start clone of volume [%d]", v.getId()), ex);
                    result.setError(deviceKey, ex);
                }
            }
        }

        return result;
    }

    /**
     * Wait for all asyncronous clone operations to finish and then collect the results
     * @param asyncTasks The results from {@link #startClonesFromSnapshots(java.lang.String, com.soltevo.solidfire.service.ServiceResult) }
     * @return A {@link ServiceResult} whose keys correspond to the storate device IDs passed in to the method and whose values are the cloned {@link Volume} objects.
     * @throws SolidFireSraException
     */
    public ServiceResult<Volume> waitForClonesComplete(@NotNull ServiceResult<AsyncCloneTask> asyncTasks) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>(asyncTasks);

        VolumeService volumeService = GetService(VolumeService.class);

        // This works on a copy so tasks can be removed as they finish without changing the
        // caller's results.
        Map<String, AsyncCloneTask> waitingTasks = new HashMap<>(asyncTasks.getResults());

        do {
            // Finished tasks are gathered first and removed in a separate pass, so the map is
            // never modified while it is being streamed.
            Map<String, AsyncCloneTask> completedTasks = waitingTasks.entrySet().stream()
                    .filter(e -> isTaskCompleted(volumeService, e.getValue()))
                    .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));

            completedTasks.entrySet().stream()
                    .forEach(e -> {
                        logger.info(String.format("Clone of volume [%d] to volume [%d] is COMPLETED", e.getValue().getSourceVolumeId(), e.getValue().getCloneVolumeId()));
                        waitingTasks.remove(e.getKey());
                    });

            if (!waitingTasks.isEmpty()) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException ex) {
                    logger.error(ex.getMessage(), ex);
                }
            }
        } while (!waitingTasks.isEmpty());

        // Clones are fetched once after every task has finished. Only volumes flagged as test
        // clones are eligible, and a finished task whose clone ID is absent becomes an error.
        Map<Long, Volume> clones = Arrays.stream(volumeService.getAllVolumes())
                .filter(v -> v.isTestClone())
                .collect(Collectors.toMap(v -> v.getId(), v -> v));

        for (String deviceKey : asyncTasks.getResults().keySet()) {
            AsyncCloneTask task = asyncTasks.getResults().get(deviceKey);

            long cloneId = task.getCloneVolumeId();
            if (clones.containsKey(cloneId)) {
                result.setResult(deviceKey, clones.get(cloneId));
            } else {
                logger.error(String.format("Unable to find clone [%d} after creation task completed. Check the SolidFire cluster log for errors related to clone creation.", cloneId));
                result.setError(deviceKey, new SolidFireSraException(ErrorDefinitionInfo.CLONE_NOT_CREATED));
            }
        }

        return result;
    }

    /**
     * Delete the test failover snapshots, if they were created
     * @param volumePrefix The volume prefix for the Consistency Group, volume pairs.
     * @param snapshots The {@link ServiceResult} from {@link #getOrCreateTestFailoverSnapshots(com.soltevo.solidfire.service.ServiceResult)}
     * @return A {@link ServiceResult} whose keys are the same as the input to the method and whose values are boolean flags indicating whether or not the snapshots were deleted.
     * @throws SolidFireSraException
     */
    public ServiceResult<Boolean> deleteTestFailoverSnapshots(@NotNull String volumePrefix, @NotNull ServiceResult<Snapshot> snapshots) throws SolidFireSraException {
        ServiceResult<Boolean> result = new ServiceResult<>(snapshots);

        VolumeService volumeService = GetService(VolumeService.class);

        // This uses the same target-key lookup as startClonesFromSnapshots, so both accept the
        // same keys.
        final Map<String, Volume> targetVolumes = Arrays.stream(volumeService.getPairedVolumes(null, volumePrefix))
                .filter(v -> v.isReplicationTarget())
                .collect(Collectors.toMap(v -> v.getTargetKey(), v -> v));

        for (String deviceKey : snapshots.getResults().keySet()) {
            Snapshot snap = snapshots.getResults().get(deviceKey);

            if (!targetVolumes.containsKey(deviceKey)) {
                logger.error(String.format("Unable to find target SolidFire volume for target key [%s]", deviceKey));
                result.setError(deviceKey, new SolidFireSraException(ErrorDefinitionInfo.TARGET_VOLUME_NOT_FOUND));
            } else {
                Volume v = targetVolumes.get(deviceKey);

                // Only TESTFAILOVER snapshots are deleted. Any other snapshot returned for a
                // device is left in place and reported as false.
                if (snap.getSnapshotType() == SnapshotType.TESTFAILOVER) {
                    logger.info(String.format("Deleting test failover snapshot [%d]", snap.getSnapshotId()));
                    try {
                        volumeService.DeleteSnapshot(snap.getSnapshotId());
                        logger.info(String.format("Successfully deleted test failover snapshot [%d]", snap.getSnapshotId()));
                        result.setResult(deviceKey, true);
                    } catch (SolidFireSraException ex) {
                        logger.error(String.format("Unable to delete test failover snapshot [%d]", snap.getSnapshotId()), ex);
                        // A failed delete records both false and the error for the key.
                        result.setResult(deviceKey, false);
                        result.setError(deviceKey, ex);
                    }
                } else {
                    logger.info(String.format("Skipping deletion of snapshot [%d] since it is not a failover snapshot", snap.getSnapshotId()));
                    result.setResult(deviceKey, false);
                }
            }
        }

        return result;
    }

    /**
     * Cleanup kept snapshots of the specified type from the volumes
     * @param volumes The results from {@link #findSourceVolumes(java.lang.String, java.lang.String[])} or {@link #findTargetVolumes(java.lang.String, java.lang.String[]) }
     * @param snapshotType The type of snapshots to cleanup.
     * @return A {@link ServiceResult} whose keys are the same as the input to the method and whose values are the same volume objects.
     * @throws SolidFireSraException
     */
    public ServiceResult<Volume> cleanupSnapshots(@NotNull ServiceResult<Volume> volumes, SnapshotType snapshotType) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        for (Map.Entry<String, Volume> entry : volumes.getResults().entrySet()) {
            String deviceId = entry.getKey();
            Volume volume = entry.getValue();

            logger.info(String.format("Removing any [%s] snapshots from volume [%d]", snapshotType.toString(), volume.getId()));

            // The snapshot list is the one held on the passed-in volume. A failed delete adds a
            // warning, and the volume is still returned as a result.
            for (Snapshot snap : volume.getSnapshots()) {
                if (snap.getSnapshotType() == snapshotType) {
                    logger.info(String.format("Deleting snapshot [%d] from volume [%d]", snap.getSnapshotId(), volume.getId()));
                    try {
                        volumeService.DeleteSnapshot(snap.getSnapshotId());

                        logger.info(String.format("Snapshot [%d] from volume [%d] was successfully deleted", snap.getSnapshotId(), volume.getId()));
                    } catch (SolidFireSraException ex) {
                        logger.warn(String.format("Unable to delete snapshot [%d] from volume [%d] during cleanup of [%s] snapshots", snap.getSnapshotId(), volume.getId(), snapshotType.toString()));
                        result.addWarning(deviceId, getWarning(WarningDefinitionInfo.SNAPSHOT_CLEANUP_FAILED));
                    }
                }
            }

            logger.info(String.format("Finished removing [%s] snapshots from volume [%d]", snapshotType.toString(), volume.getId()));
            result.setResult(deviceId, volume);
        }

        return result;
    }

    /**
     * Unmask the clones created by the Test Failover operation
     * @param volumes The results from {@link #getClonesForTargetDevices(com.soltevo.solidfire.service.ServiceResult)}
     * @param accessGroups A map indexed by device ID containing the set of access groups over which the clone should be unmasked.
     * @return A {@link ServiceResult} whose keys are the same as the input to the method and whose values are the boolean flags indicating whether or not the unmasking was completed successfully.
     */
    public ServiceResult<Boolean> unmaskVolumes(@NotNull ServiceResult<Volume> volumes, @NotNull Map<String, AccessGroup[]> accessGroups) throws SolidFireSraException {
        ServiceResult<Boolean> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        VolumeAccessGroup[] allVags = volumeService.getAllVolumeAccessGroups();

        for (String deviceKey : volumes.getResults().keySet()) {
            // A device with no entry in accessGroups is an error; a device with an empty array
            // succeeds without joining any VAG.
            if (!accessGroups.containsKey(deviceKey)) {
                logger.error(String.format("No access groups were supplied for device [%s]", deviceKey));
                result.setError(deviceKey, new SolidFireSraException(String.format("No access group(s) specified for device [%s]", deviceKey)));
            } else {
                AccessGroup[] accessGroupsForDevice = accessGroups.get(deviceKey);

                Volume volume = volumes.getResults().get(deviceKey);

                for (AccessGroup accessGroup : accessGroupsForDevice) {
                    logger.info(String.format("Unmasking device [%s] using access group [%s] with initiators [%s]", deviceKey, accessGroup.id, Arrays.toString(accessGroup.initiators)));
                }

                try {
                    // Failures while resolving or creating VAGs, or while adding the volume, are
                    // recorded as a warning and a false result rather than an error. A VAG created
                    // for an earlier access group of this same device is not in allVags yet.
                    VolumeAccessGroup[] vags = getUniqueVagsForAccessGroupSet(accessGroupsForDevice, allVags);
                    // the next device must find the groups that were created for this one
                    allVags = volumeService.getAllVolumeAccessGroups();
                    for (VolumeAccessGroup vag : vags) {
                        addVolumeToVolumeAccessGroup(volume, vag);
                    }

                    result.setResult(deviceKey, true);
                } catch (SolidFireSraException ex) {
                    logger.warn(String.format("An exception occurred while unmasking volume [%s]", volume.getName()), ex);
                    result.addWarning(deviceKey, getWarning(WarningDefinitionInfo.UNABLE_TO_UNMASK_VOLUMES));
                    result.setResult(deviceKey, false);
                }
            }
        }

        return result;
    }

    /**
     * Collect the SolidFire clones associated with the target volume shares of a CG
     * @param volumes The results from {@link #findTargetVolumes(java.lang.String, java.lang.String[]) }
     * @return A {@link ServiceResult} whose keys are the same as the input to the method and whose values are the SolidFire clone volumes.
     */
    public ServiceResult<Volume> getClonesForTargetDevices(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>(volumes);

        for (String deviceKey : volumes.getResults().keySet()) {
            Volume targetVolume = volumes.getResults().get(deviceKey);
            // A target with no test clone gets only a warning and no result, so later steps such
            // as deleteVolumes skip it.
            Volume clone = targetVolume.getTestClone();

            if (clone == null) {
                logger.warn(String.format("No test clone was found for device [%s]. It may have already been removed.", deviceKey));
                result.addWarning(deviceKey, getWarning(WarningDefinitionInfo.CLONE_NOT_FOUND));
            } else {
                logger.info(String.format("Found test clone volume [%d] for device [%s]", clone.getId(), deviceKey));
                result.setResult(deviceKey, clone);
            }
        }

        return result;
    }

    /**
     * Mask the volumes so they are no longer visible to initiators
     * @param volumes The volumes to mask
     * @return A {@link ServiceResult} whose keys are the same as the input to the method and whose values are the masked SolidFire volumes.
     */
    public ServiceResult<Volume> maskVolumes(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        VolumeAccessGroup[] vags = volumeService.getAllVolumeAccessGroups();

        for (String deviceKey : volumes.getResults().keySet()) {
            Volume volume = volumes.getResults().get(deviceKey);

            VolumeAccessGroup[] vagsForDevice = Arrays.stream(vags)
                    .filter(vag -> Arrays.stream(vag.getVolumes())
                            .anyMatch(id -> id == volume.getId()))
                    .toArray(VolumeAccessGroup[]::new);

            // A volume in no VAG counts as already masked.
            if (vagsForDevice.length == 0) {
                logger.info(String.format("Volume [%d] is not unmasked to any volume access groups so no masking is needed", volume.getId()));
                result.setResult(deviceKey, volume);
            } else {
                try {
                    // The first failed removal stops the loop for this device. Removals already
                    // done stay done, and the key carries the error.
                    for (VolumeAccessGroup vag : vagsForDevice) {
                        volumeService.removeVolumeFromVolumeAccessGroup(volume.getId(), vag.getId());
                        logger.info(String.format("Removed volume [%d] from volume access group: [%s]", volume.getId(), vag.getName()));
                    }

                    result.setResult(deviceKey, volume);
                } catch (SolidFireSraException ex) {
                    logger.error(String.format("Unable to remove volume [%d] from one or more volume access groups", volume.getId()), ex);
                    result.setError(deviceKey, ex);
                }
            }
        }

        return result;
    }

    /**
     * Revert the volumes to their promoted target snapshots and remove those snapshots
     * @param volumes The volumes to revert
     * @return A {@link ServiceResult} whose keys are the same as the input to the method and whose values are the updated volume objects.
     */
    public ServiceResult<Volume> revertVolumesToPromotedTargetSnapshots(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
        ServiceResult<Volume> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        for (String key : volumes.getResults().keySet()) {
            Volume volume = volumes.getResults().get(key);

            Snapshot snap = volume.getPromotedTargetSnapshot();

            try {
                if (snap != null) {
                    logger.info(String.format("Found promoted target snapshot [%d] for device [%s]", snap.getSnapshotId(), key));

                    logger.info(String.format("Reverting SolidFire volume [%d] to snapshot [%d]", volume.getId(), snap.getSnapshotId()));
                    // The revert must come before the delete; deleting first would leave nothing
                    // to revert to. If the revert throws, the snapshot is kept, so the command can
                    // be run again.
                    volumeService.revertVolumeFromSnapshot(volume.getId(), snap.getSnapshotId());
                    logger.info(String.format("SolidFire volume [%d] has been reverted to snapshot [%d]", volume.getId(), snap.getSnapshotId()));

                    logger.info(String.format("Removing promoted target snapshot [%d] for device [%s]", snap.getSnapshotId(), key));
                    volumeService.DeleteSnapshot(snap.getSnapshotId());
                    logger.info(String.format("Removed promoted target snapshot [%d] for device [%s]", snap.getSnapshotId(), key));

                    result.setResult(key, volume);
                } else {
                    logger.warn(String.format("No snapshot was found for device [%s]. It may have been reverted by a previous execution of this command", key));
                    result.setResult(key, volume);
                }
            } catch (SolidFireSraException ex) {
                logger.error(ex.getMessage(), ex);
                result.setError(key, ex);
            }
        }

        return result;
    }

    /**
     * Delete the specified volumes.
     * @param volumes The volumes to delete, e.g. the results from {@link #getClonesForTargetDevices(com.soltevo.solidfire.service.ServiceResult) }
     * @return A {@link ServiceResult} whose keys are the same as the input to the method and whose values are boolean flags indicating whether or not the SolidFire volume was deleted successfully.
     * @throws SolidFireSraException
     */
    public ServiceResult<Boolean> deleteVolumes(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
        ServiceResult<Boolean> result = new ServiceResult<>(volumes);

        VolumeService volumeService = GetService(VolumeService.class);

        for (String deviceKey : volumes.getResults().keySet()) {
            Volume volume = volumes.getResults().get(deviceKey);
            try {
                // A failed delete sets only the error; no false value is stored for the key.
                volumeService.deleteVolume(volume.getId());
                logger.info(String.format("Successfully deleted volume [%d]", volume.getId()));
                result.setResult(deviceKey, true);
            } catch (SolidFireSraException ex) {
                logger.error(String.format("Unable to delete volume [%d]", volume.getId()), ex);
                result.setError(deviceKey, ex);
            }
        }

        return result;
    }

    /**
     * Get the identities (iSCSI IQNs and Fibre Channel WWNs) for the specified set of volumes
     * @param volumes The target volumes to obtain identities for.
     * @return A map indexed by each {@link Volume} in the input array and whose values are the {@link Identity} objects.
     */
    public Map<Volume, Optional<Identity>> getIdentitiesPerVolume(@NotNull Volume[] volumes) throws SolidFireSraException {
        VolumeService volumeService = GetService(VolumeService.class);
        ClusterInfoService infoService = GetService(ClusterInfoService.class);

        VolumeAccessGroup[] vags = volumeService.getVolumeAccessGroups(volumes);

        WorldWideName[] fcPorts = infoService.GetFibreChannelPorts();

        try {
            // Only replication sources, promoted targets and test clones are kept, so any other
            // volume passed in has no entry in the returned map at all. Volume is the map key, so
            // its equals and hashCode decide which volumes count as duplicates, and toMap throws
            // IllegalStateException on a duplicate.
            Map<Volume, VolumeAccessGroup[]> vagsPerVolume = Arrays.stream(volumes)
                    .filter(v -> v.isReplicationSource() || v.isPromotedTarget() || v.isTestClone())
                    .collect(Collectors.toMap(
                    v -> v,
                    v -> Arrays.stream(vags)
                    .filter(vag -> Arrays.stream(vag.getVolumes())
                            .anyMatch(vv -> vv == v.getId()))
                    .toArray(VolumeAccessGroup[]::new)));

            return vagsPerVolume.entrySet().stream().collect(Collectors.toMap(
                    kvp -> kvp.getKey(),
                    kvp -> {
                        // Each VAG with at least one iSCSI initiator yields exactly one LUN: the
                        // volume's IQN with LUN ID 0.
                        Stream<Lun> iscsiLuns = Arrays.stream(kvp.getValue())
                                .filter(vag -> Arrays.stream(vag.getInitiators())
                                        .anyMatch(i -> i instanceof IscsiInitiator))
                                .map(vag -> {
                                    Lun lun = new Lun();
                                    lun.target = kvp.getKey().getIqn();
                                    // The "name:id" form matches the initiator group IDs built in
                                    // getInitiatorGroups, so a LUN can be tied back to its group.
                                    // For example, VAG "esx01" with ID 5 gives "esx01:5".
                                    lun.initiatorGroupId = String.format("%s:%d", vag.getName(), vag.getId());
                                    lun.lunId = 0;
                                    return lun;
                                });

                        // Each FC VAG yields one LUN per cluster FC port, each carrying the LUN
                        // number assigned to this volume in that VAG. For example, 2 ports and 3
                        // FC VAGs give 6 LUN entries.
                        Stream<Lun> fcLuns = Arrays.stream(kvp.getValue())
                                .filter(vag -> Arrays.stream(vag.getInitiators())
                                        .anyMatch(i -> i instanceof FcInitiator))
                                .flatMap(vag -> {
                                    try {
                                        Map<Long, Long> lunAssignments = volumeService.getLunAssignments(vag.getId());
                                        return Arrays.stream(fcPorts)
                                                .map(port -> {
                                                    Lun lun = new Lun();
                                                    lun.target = port.toString();
                                                    lun.initiatorGroupId = String.format("%s:%d", vag.getName(), vag.getId());
                                                    lun.lunId = lunAssignments.get(kvp.getKey().getId());
                                                    return lun;
                                                });
                                    } catch (SolidFireSraException ex) {
                                        // tunnel the checked exception out of the stream; unwrapped below
                                        throw new RuntimeException(ex);
                                    }
                                });

                        // Both LUN streams are lazy and are only consumed here, inside the outer
                        // collect, so getLunAssignments runs and can throw within the surrounding
                        // try block. A VAG holding both iSCSI and FC initiators contributes LUNs
                        // to both streams.
                        final Lun[] identityLuns = Stream.concat(iscsiLuns, fcLuns).toArray(Lun[]::new);

                        // A volume whose VAGs produce no LUNs maps to Optional.empty rather than
                        // to an Identity with an empty array.
                        return identityLuns.length > 0 ? Optional.of(new Identity() {
                            {
                                luns = identityLuns;
                            }
                        }) : Optional.empty();
                    }
            ));
        } catch (RuntimeException ex) {
            // Only a SolidFireSraException tunnelled out of the LUN lookup is unwrapped and
            // rethrown as checked. Any other RuntimeException, including one from toMap,
            // propagates unchanged.
            if (ex.getCause() != null && ex.getCause() instanceof SolidFireSraException) {
                throw (SolidFireSraException) ex.getCause();
            }
            throw ex;
        }
    }

    /**
     * Get the SolidFire volume access groups for the specified volumes and convert them to initiator groups
     * @param volumes The volumes to collect access groups for.
     * @return An array of initiator groups, or null if there are none
     */
    public InitiatorGroup[] getInitiatorGroups(@NotNull Volume[] volumes) throws SolidFireSraException {
        VolumeService volumeService = GetService(VolumeService.class);

        VolumeAccessGroup[] vags = volumeService.getVolumeAccessGroups(volumes);

        // The ID format matches Lun.initiatorGroupId in getIdentitiesPerVolume. Any initiator that
        // is not FC is reported as iSCSI.
        InitiatorGroup[] retval = Arrays.stream(vags)
                .map(g -> {
                    InitiatorGroup ig = new InitiatorGroup();

                    ig.id = String.format("%s:%d", g.getName(), g.getId());
                    ig.initiators = Arrays.stream(g.getInitiators())
                            .map(i -> {
                                Initiator initiator = new Initiator();
                                initiator.id = i.getId();
                                initiator.type = i instanceof FcInitiator ? InitiatorType.FC : InitiatorType.iSCSI;
                                return initiator;
                            }).toArray(Initiator[]::new);

                    return ig;
                }).toArray(InitiatorGroup[]::new);

        // An empty result is returned as null, not as an empty array.
        return retval.length == 0 ? null : retval;
    }

    public void updateVolumes(@NotNull ServiceResult<Volume> volumes, String volumePrefix) throws SolidFireSraException {
        VolumeService service = GetService(VolumeService.class);

        Map<Long, Volume> newVolumes = Arrays.stream(service.getPairedVolumes(null, volumePrefix))
                .collect(Collectors.toMap(v -> v.getId(), v -> v));

        // Keys are copied first so the loop does not iterate the map it is updating.
        String[] keys = volumes.getResults().keySet().stream().toArray(String[]::new);

        for (String key : keys) {
            Volume oldVolume = volumes.getResults().get(key);
            // Volumes are matched by ID against a fresh read of the paired volumes. One no longer
            // returned becomes an error on the caller's ServiceResult, which this method changes
            // in place.
            Volume newVolume = newVolumes.getOrDefault(oldVolume.getId(), null);
            if (newVolume != null) {
                volumes.setResult(key, newVolume);
            } else {
                SolidFireSraException ex = new SolidFireSraException("A volume was unexpectedly removed from the cluster");
                logger.error(ex.getMessage());
                volumes.setError(key, ex);
            }
        }
    }

    /**
     * Start a one-time sync of the volumes, creating a replicated snapshot for volumes that are not in synchronous mode
     * @param volumes The volumes to sync
     * @param peerArrayId The ID of the SolidFire cluster for which volume replication information is desired
     * @return A {@link ServiceResult} whose keys are the device IDs and whose values are sync handles: null for a completed sync, otherwise a snapshot ID or a NULLSYNC handle.
     * @throws SolidFireSraException
     */
    public ServiceResult<String> SyncOnceVolumes(@NotNull ServiceResult<Volume> volumes, @NotNull String peerArrayId) throws SolidFireSraException {
        ServiceResult<String> result = new ServiceResult<>(volumes);

        VolumeService service = GetService(VolumeService.class);

        String[] keys = volumes.getResults().keySet().stream().toArray(String[]::new);

        for (String key : keys) {
            Volume volume = volumes.getResults().get(key);

            ReplicationMode mode = volume.getReplicationMode(peerArrayId);
            // getVolumePair must return a pair for peerArrayId, otherwise this throws
            // NullPointerException.
            ReplicationState state = volume.getVolumePair(peerArrayId).getReplicationState();

            logger.info(String.format("Volume [%d] replication mode: [%s]", volume.getId(), mode.toString()));
            logger.info(String.format("Volume [%d] replication state: [%s]", volume.getId(), state.toString()));

            // The handle is null when the sync has already completed. It is "NULLSYNC-<key>" when
            // the volume is in Sync mode but not yet active, for example "NULLSYNC-12". Otherwise
            // it is a snapshot ID.
            if (mode == ReplicationMode.Sync && state == ReplicationState.Active) {
                logger.info(String.format("Volume [%s] is in synchronous mode and active; returning a completed sync handle", key));
                result.setResult(key, null);
            } else if (mode == ReplicationMode.Sync) {
                logger.info(String.format("Volume [%s] is in asynchronous mode but in a state other than active; returning an inprogress sync handle", key));
                result.setResult(key, String.format("NULLSYNC-%s", key));
            } else {
                String volumePairId = volume.getVolumePair(peerArrayId).getVolumePairUUID().toString();

                Optional<Snapshot> snapInProgress = Arrays.stream(volume.getSnapshots())
                        .filter(s -> s.getSnapshotType() == SnapshotType.SYNCONCE)
                        .findAny();

                // Only one SYNCONCE snapshot is kept per volume. One already present is returned
                // with a warning coded "500" instead of starting another.
                if (snapInProgress.isPresent()) {
                    Warning warning = new Warning();
                    warning.code = "500";
                    logger.warn(String.format("An existing replicated snapshot sync [%s] for volume [%s] is in progress", snapInProgress.get().getSnapshotId(), key));
                    result.addWarning(key, warning);
                    result.setResult(key, Long.toString(snapInProgress.get().getSnapshotId()));
                } else {
                    try {
                        // This is the only call in this class that passes true as the last
                        // CreateSnapshot argument.
                        Snapshot snap = service.CreateSnapshot(volume.getId(), SnapshotType.SYNCONCE, null, true);
                        logger.info(String.format("Created replicated snapshot [%d] for volume [%s]", snap.getSnapshotId(), key));
                        result.setResult(key, Long.toString(snap.getSnapshotId()));
                    } catch (SolidFireSraException ex) {
                        logger.error(ex.getMessage(), ex);
                        result.setError(key, ex);
                    }
                }
            }
        }

        return result;
    }

    private boolean isTaskCompleted(@NotNull VolumeService volumeService, @NotNull AsyncCloneTask cloneTask) {
        try {
            return volumeService.GetAsyncTaskStatus(cloneTask.getAsyncHandle()) == AsyncTaskStatus.complete;
        } catch (SolidFireSraException e) {
            logger.warn("An unexpected exception occurred while getting status of an async clone");
            logger.error(e.getMessage(), e);
            // A status lookup failure counts as completed so the wait loop cannot keep polling a
            // task it cannot query. The clone is still checked afterwards and reported as
            // CLONE_NOT_CREATED if it does not exist.
            return true;
        }
    }

    private VolumeAccessGroup createVagForAccessGroup(@NotNull AccessGroup accessGroup) throws SolidFireSraException {
        VolumeService service = GetService(VolumeService.class);

        // The new VAG is named from the access group ID after normalizeName.
        String name = normalizeName(accessGroup.id);

        String[] initiators = Arrays.stream(accessGroup.initiators).map(i -> i.id).toArray(String[]::new);

        logger.info(String.format("Creating a new volume access group [%s] with initiators [%s]", name, Arrays.toString(initiators)));

        VolumeAccessGroup vag = service.createVolumeAccessGroup(name, initiators);

        return vag;
    }

    private VolumeAccessGroup[] getOrCreateVagsForAccessGroup(@NotNull AccessGroup accessGroup, VolumeAccessGroup[] allVags) throws SolidFireSraException {
        List<String> initiatorList = Arrays.stream(accessGroup.initiators)
                .filter(i -> i != null && i.id != null)
                .map(i -> i.id.toLowerCase())
                .collect(Collectors.toList());

        // A VAG is reused if it shares at least one initiator with the access group. IDs are
        // compared case-insensitively, so "IQN.X" matches "iqn.x". Null initiators and null IDs
        // are ignored on both sides.
        VolumeAccessGroup[] vags = Arrays.stream(allVags)
                .filter(g -> Arrays.stream(g.getInitiators())
                .filter(i -> i != null && i.getId() != null)
                .map(i -> i.getId().toLowerCase())
                .anyMatch(i -> initiatorList.contains(i)))
                .toArray(VolumeAccessGroup[]::new);

        // A new VAG is created only when no existing VAG shares any initiator. Every matching VAG
        // is returned, so one access group can map to several VAGs.
        if (vags.length > 0) {
            Arrays.stream(vags)
                    .forEach(vag -> logger.info(String.format("Using existing volume access group: [%s] with initiators [%s]", vag.getName(), Arrays.toString(vag.getInitiators()))));
            return vags;
        }

        VolumeAccessGroup vag = createVagForAccessGroup(accessGroup);

        logger.info(String.format("Created new volume access group: [%s]", vag.getName()));

        return new VolumeAccessGroup[]{vag};
    }

    private VolumeAccessGroup[] getUniqueVagsForAccessGroupSet(@NotNull AccessGroup[] accessGroups, VolumeAccessGroup[] allVags) throws SolidFireSraException {
        List<VolumeAccessGroup> result = new ArrayList<>();

        for (AccessGroup accessGroup : accessGroups) {
            VolumeAccessGroup[] vags = getOrCreateVagsForAccessGroup(accessGroup, allVags);

            Arrays.stream(vags).forEach(vag -> {
                // This uses List.contains, so it relies on VolumeAccessGroup.equals. A VAG matched
                // by several access groups is added only once, which keeps the volume from being
                // added to it more than once.
                if (!result.contains(vag)) {
                    result.add(vag);
                }
            });
        }

        return result.toArray(new VolumeAccessGroup[result.size()]);
    }

    private void addVolumeToVolumeAccessGroup(@NotNull Volume volume, @NotNull VolumeAccessGroup vag) throws SolidFireSraException {
        VolumeService service = GetService(VolumeService.class);

        // This checks the VAG's volume list as fetched, which makes repeated unmasking of the same
        // volume a no-op.
        if (Arrays.stream(vag.getVolumes()).noneMatch(v -> v == volume.getId())) {
            service.addVolumeToVolumeAccessGroup(volume.getId(), vag.getId());
            logger.info(String.format("Added volume [%s] to volume access group [%s]", volume.getName(), vag.getName()));
        } else {
            logger.info(String.format("Volume [%s] is already present in volume access group [%s]", volume.getName(), vag.getName()));
        }
    }

    private Warning getWarning(@NotNull WarningDefinitionInfo warningInfo) {
        Warning warning = new Warning();

        // Warnings without a defined ID carry their description and fix hint. Warnings with an ID
        // carry only the numeric code.
        if (warningInfo.getId() == WarningDefinitionInfo.WARNING_ID_UNDEFINED) {
            warning.description = warningInfo.getDescription();
            warning.fixHint = warningInfo.getFixHint();
        } else {
            warning.code = Integer.toString(warningInfo.getId());
        }

        return warning;
    }

    private String normalizeName(@NotNull String name) {
        // Every character that is neither a letter nor a digit becomes a hyphen, for example
        // "host_a.b" becomes "host-a-b".
        name = name.replaceAll("[^\\p{IsAlphabetic}^\\p{IsDigit}]", "-");
        if (name.length() > 64) {
            name = name.substring(0, 63);
        }

        return name;
    }
}
