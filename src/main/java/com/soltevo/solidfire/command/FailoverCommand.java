/*
 * Promotes replicated target volumes on the local SolidFire cluster so they can be used read/write
 * after a failover. GetResponseInternal checks the connection and the arrayId. It then passes the
 * matching volumes through a fixed chain of ReplicationService stages: pause replication, replace
 * failsafe snapshots, take promoted target snapshots, set read/write, persist, unmask to access
 * groups, and clear SyncOnce snapshots. Each stage takes the ServiceResult of the stage before it
 * and is skipped when that result holds no volumes. buildFinalResults turns the read/write volumes
 * and the unmask outcome into per-device TargetDevice entries with identities and initiator
 * groups.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.ClusterConnection;
import com.soltevo.solidfire.model.ClusterPair;
import com.soltevo.solidfire.model.SnapshotType;
import com.soltevo.solidfire.model.Volume;
import com.soltevo.solidfire.model.VolumeAccessMode;
import com.soltevo.solidfire.service.ClusterInfoService;
import com.soltevo.solidfire.service.ReplicationService;
import com.soltevo.solidfire.service.ServiceResult;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.xml.request.AccessGroup;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.DeviceState;
import com.soltevo.solidfire.xml.response.FailoverResults;
import com.soltevo.solidfire.xml.response.Identity;
import com.soltevo.solidfire.xml.response.RecoveryPoint;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.TargetDevice;
import com.soltevo.solidfire.xml.response.Warning;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Handles a failover Command; this class keeps no fields of its own, so each call works only from
 * the command held by the base class and objects it creates.
 */
public class FailoverCommand extends CommandHandlerBase {

    public FailoverCommand(@NotNull final Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        // Progress is posted in fixed steps of 0, 10, 25, 40, 55, 70, 85 and 100 as the stages
        // finish.
        PostProgress(0);
        Response response = new Response();

        // Ensure we can connect to the cluster and that parameters are correct before continuing
        ClusterConnection connection = ClusterConnection.ParseFromCommand(command);
        logger.info("COMMENCE: Connecting to SolidFire cluster and validating command parameters");
        // Built from the credentials parsed out of the command; the cluster ID it reports is the
        // value arrayId must equal below.
        ClusterInfoService infoService = new ClusterInfoService(connection.getMvipAddress(), connection.getUsername(), connection.getPassword(), false);
        logger.debug(String.format("Local SolidFire cluster ID: [%s]", infoService.getClusterId()));
        for (ClusterPair pair : infoService.getClusterPairs()) {
            logger.debug(String.format("   Peer SolidFire cluster ID: [%s]", pair.getPeerClusterId()));
        }
        // Both the parameter block and its arrayId are required; if either is null the command
        // ends with MISSING_PARAMETERS before any volume is changed.
        if (command.failoverParameters == null || command.failoverParameters.arrayId == null) {
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        }
        String arrayId = command.failoverParameters.arrayId;
        // The request must name this cluster: an arrayId that differs from the local cluster ID is
        // rejected before any replication stage runs.
        if (!arrayId.equals(infoService.getClusterId())) {
            throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
        }
        logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
        PostProgress(10);

        // Get an instance of the ReplicationService
        ReplicationService service = infoService.GetService(ReplicationService.class);

        logger.info("COMMENCE: Suspending replication on each target device");
        // Target devices are looked up by their key under the connection's volume prefix, and
        // replication on the pairs found is paused before any snapshot or access change.
        String[] targetKeys = Arrays.stream(command.failoverParameters.targetDevices).map(d -> d.key).toArray(String[]::new);
        ServiceResult<Volume> volumes = service.findTargetVolumes(connection.getVolumePrefix(), targetKeys);
        ServiceResult<Volume> suspendedVolumes = service.pauseOrResumeVolumePairs(volumes, true);
        logger.info("COMPLETE: Finished suspending replication on each target device");
        PostProgress(25);

        // Each later stage follows the same pattern: call the service only if the previous stage
        // returned at least one volume, otherwise build a ServiceResult from the previous one so
        // the chain goes on without calling the cluster.
        ServiceResult<Volume> removedFailsafes;
        if (!suspendedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Removing any existing failsafe snapshots for each target device");
            removedFailsafes = service.cleanupSnapshots(suspendedVolumes, SnapshotType.FAILSAFE);
            // The return value of updateVolumes is not kept; removedFailsafes itself flows on to
            // the snapshot stage.
            service.updateVolumes(removedFailsafes, connection.getVolumePrefix());
            logger.info("COMPLETE: Finished removing existing failsafe snapshots for each target device");
        } else {
            removedFailsafes = new ServiceResult<>(suspendedVolumes);
        }
        PostProgress(40);

        ServiceResult<Volume> protectedVolumes;
        if (!removedFailsafes.getResults().isEmpty()) {
            logger.info("COMMENCE: Creating failsafe snapshots for each target device");
            // Two snapshots are taken in order: a new failsafe snapshot first, then the promoted
            // target snapshot whose time is later reported as the recovery point.
            protectedVolumes = service.createSnapshots(removedFailsafes, SnapshotType.FAILSAFE);
            logger.info("COMMENCE: Finished creating failsafe snapshots for each target device");
        } else {
            protectedVolumes = new ServiceResult<Volume>(removedFailsafes);
        }

        ServiceResult<Volume> promotedVolumes;
        if (!protectedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Creating promoted target snapshots for each target device");
            promotedVolumes = service.createSnapshots(protectedVolumes, SnapshotType.PROMOTED_TARGET);
            logger.info("COMMENCE: Finished creating promoted target snapshots for each target device");
        } else {
            promotedVolumes = new ServiceResult<Volume>(protectedVolumes);
        }
        PostProgress(55);

        ServiceResult<Volume> volumesAccessSet;
        if (!promotedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Setting access mode on each target device to read/write");
            volumesAccessSet = service.setVolumesAccessMode(promotedVolumes, VolumeAccessMode.readWrite);
            logger.info("COMPLETE: Finished setting access mode on each target device to read/write");
        } else {
            volumesAccessSet = new ServiceResult<Volume>(promotedVolumes);
        }
        // Unlike the guarded stages, this update is called even when volumesAccessSet is empty.
        service.updateVolumes(volumesAccessSet, connection.getVolumePrefix());
        PostProgress(70);

        ServiceResult<Boolean> unmaskedVolumes;
        if (!volumesAccessSet.getResults().isEmpty()) {
            logger.info("COMMENCE: Unmasking promoted target devices");
            // The keys of the volumes that reached read/write decide which access groups are built
            // from the failover parameters for unmasking.
            String[] volumeKeys = volumesAccessSet.getResults().keySet().toArray(new String[volumesAccessSet.getResults().size()]);
            Map<String, AccessGroup[]> accessGroups = buildAccessGroupList(volumeKeys, command.failoverParameters);
            // The Boolean per key records the unmask outcome; buildFinalResults gives identities
            // only to keys whose value is true.
            unmaskedVolumes = service.unmaskVolumes(volumesAccessSet, accessGroups);
            logger.info("COMPLETE: Promoted target devices have been unmasked");
        } else {
            unmaskedVolumes = new ServiceResult<>(volumesAccessSet);
        }
        PostProgress(85);

        logger.info("COMMENCE: Cleaning up any orphaned SyncOnce snapshots on the target volumes");
        // SyncOnce cleanup uses the full set found at the start, not only the volumes that got
        // through the stages, and its result is discarded.
        service.cleanupSnapshots(volumes, SnapshotType.SYNCONCE);
        logger.info("COMPLETE: Finished cleaning up any orphaned SyncOnce snapshots on the target volumes");
        PostProgress(100);

        // Successful devices come only from volumes that reached read/write; unmask errors and
        // warnings are merged in by key.
        response.failoverResults = buildFinalResults(volumesAccessSet, unmaskedVolumes, service);
        return response;
    }

    /**
     * Collects one TargetDevice per device key in a HashMap, so later passes can attach identity,
     * error and warnings to the same entry; the output order follows the HashMap, not the request.
     */
    private FailoverResults buildFinalResults(@NotNull ServiceResult<Volume> volumes,
                                              @NotNull ServiceResult<Boolean> unmaskedVolumes,
                                              @NotNull ReplicationService replService) throws SolidFireSraException {
        FailoverResults results = new FailoverResults();
        Map<String, TargetDevice> targetDevices = new HashMap<>();

        for (String deviceKey : volumes.getResults().keySet()) {
            Volume volume = volumes.getResults().get(deviceKey);
            TargetDevice device = new TargetDevice();
            device.key = deviceKey;
            device.id = Long.toString(volume.getId());
            device.state = DeviceState.ReadWrite;
            device.recoveryPoint = new RecoveryPoint();
            // The recovery point is reported as "latest", and its time is the volume's promoted
            // target snapshot time.
            device.recoveryPoint.id = "latest";
            device.recoveryPoint.name = "latest";
            device.recoveryPoint.time = volume.getPromotedTargetDateTime();
            targetDevices.put(deviceKey, device);
        }

        // Only volumes whose unmask value is true are sent for identity lookup and initiator
        // groups; for example, with A true and B false, only A's volume is queried.
        Volume[] volumesToIdentify = volumes.getResults().entrySet().stream()
            .filter(entry -> unmaskedVolumes.getResults().get(entry.getKey()))
            .map(entry -> entry.getValue())
            .toArray(Volume[]::new);
        Map<Volume, Optional<Identity>> identities = replService.getIdentitiesPerVolume(volumesToIdentify);
        unmaskedVolumes.getResults().entrySet().stream()
            .filter(entry -> entry.getValue())
            .forEach(entry -> {
                Volume volume = volumes.getResults().get(entry.getKey());
                // Identities are keyed by Volume, so the lookup goes through the Volume held in
                // volumes, the same objects sent above; an empty Optional leaves identity null.
                Optional<Identity> identity = identities.get(volume);
                targetDevices.get(entry.getKey()).identity = identity.isPresent() ? identity.get() : null;
            });

        // An unmask error for a key with no read/write volume still yields a device entry that
        // holds only the key and the error.
        unmaskedVolumes.getErrors().keySet().stream().forEach(k -> {
            TargetDevice device = null;
            if (targetDevices.containsKey(k)) {
                device = targetDevices.get(k);
            } else {
                device = new TargetDevice();
                device.key = k;
                targetDevices.put(k, device);
            }
            device.error = unmaskedVolumes.getErrors().get(k);
        });

        // Each warning list becomes an array on the matching device, and a device holding only the
        // key is created when none exists yet.
        unmaskedVolumes.getWarnings().keySet().stream().forEach(k -> {
            TargetDevice device = null;
            if (targetDevices.containsKey(k)) {
                device = targetDevices.get(k);
            } else {
                device = new TargetDevice();
                device.key = k;
                targetDevices.put(k, device);
            }
            List<Warning> warnings = unmaskedVolumes.getWarnings().get(k);
            device.warnings = warnings.toArray(new Warning[warnings.size()]);
        });

        results.targetDevices = targetDevices.values().toArray(new TargetDevice[targetDevices.size()]);
        // Initiator groups are fetched for the same unmasked volumes that were sent for
        // identities.
        results.initiatorGroups = replService.getInitiatorGroups(volumesToIdentify);
        return  results;
    }

}
