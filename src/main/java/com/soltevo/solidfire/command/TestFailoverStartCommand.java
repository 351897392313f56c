/*
 * Starts a test failover on the local target cluster by exposing point-in-time clones of the
 * target volumes. After checking that arrayId is this cluster, it finds the target volumes by
 * device key and stops if any already has a test clone. It then gets or creates test-failover
 * snapshots, starts asynchronous clones from them, waits for the clones to finish, and unmasks
 * them using access groups built from the request. Each stage consumes the previous ServiceResult
 * and is replaced by a copy when the previous one has no results. Afterwards it removes the
 * test-failover and SyncOnce snapshots from the target volumes and reports each clone with its
 * identity and initiator groups. Progress is posted at 0, 10, 26, 42, 58, 74, 90 and 100 percent.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.AsyncCloneTask;
import com.soltevo.solidfire.model.ClusterConnection;
import com.soltevo.solidfire.model.ClusterPair;
import com.soltevo.solidfire.model.Snapshot;
import com.soltevo.solidfire.model.SnapshotType;
import com.soltevo.solidfire.model.Volume;
import com.soltevo.solidfire.service.ClusterInfoService;
import com.soltevo.solidfire.service.ReplicationService;
import com.soltevo.solidfire.service.ServiceResult;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.xml.request.AccessGroup;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.FailoverResults;
import com.soltevo.solidfire.xml.response.Identity;
import com.soltevo.solidfire.xml.response.RecoveryPoint;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.Warning;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Extends CommandHandlerBase directly; buildAccessGroupList, PostProgress and logger are inherited
 * from it.
 */
public class TestFailoverStartCommand extends CommandHandlerBase {

    public TestFailoverStartCommand(@NotNull Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        this.PostProgress(0);

        Response response = new Response();
        response.testFailoverStartResults = new FailoverResults();

        // Parse the required connection info for this request from the command object.
        ClusterConnection connection = ClusterConnection.ParseFromCommand(this.command);

        // Get local device info via REST API call
        logger.info("COMMENCE: Connecting to SolidFire cluster and validating command parameters");
        ClusterInfoService infoService = new ClusterInfoService(
                connection.getMvipAddress(), connection.getUsername(), connection.getPassword(), false);
        logger.debug(String.format("Local SolidFire cluster ID: [%s]", infoService.getClusterId()));
        for (ClusterPair pair : infoService.getClusterPairs()) {
            logger.debug(String.format("   Peer SolidFire cluster ID: [%s]", pair.getPeerClusterId()));
        }

        // Verify that passed parameters make sense
        if (command.testFailoverStartParameters == null
                || command.testFailoverStartParameters.arrayId == null) {
            // TODO Checks for null values on other parameters?
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        } else {
            // Only arrayId is validated here; unlike the replication commands, no peer array ID is
            // checked against the cluster pairs.
            String arrayId = command.testFailoverStartParameters.arrayId;
            if (!arrayId.equals(infoService.getClusterId())) {
                throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
            }
        }
        logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
        this.PostProgress(10);

        // Create a replication service for the local cluster.
        ReplicationService service = infoService.GetService(ReplicationService.class);

        logger.info("COMMENCE: Creating or finding snapshots for each target volume");
        // Target devices are identified by their key field rather than an id, and those keys
        // become the keys of every ServiceResult that follows.
        String[] targetDevices = Arrays.stream(command.testFailoverStartParameters.targetDevices).map(d -> d.key).toArray(String[]::new);
        ServiceResult<Volume> volumes = service.findTargetVolumes(connection.getVolumePrefix(), targetDevices);

        // If test clones already exist on this volume, stop this operation
        boolean existingTests = doExistingTestClonesExist(volumes);
        // The check runs before any snapshot or clone is created, so a rejected request leaves the
        // cluster unchanged. It fails if even one target volume already has a test clone.
        if (existingTests) {
            throw new SolidFireSraException(ErrorDefinitionInfo.EXISTING_TEST_FAILOVER);
        }

        // Get or create test failover snapshots on target devices
        ServiceResult<Snapshot> snapshots = service.getOrCreateTestFailoverSnapshots(volumes);
        logger.info("COMPLETE: Finished creating or finding snapshots of each target volume");
        this.PostProgress(26);

        // Each of the next three stages follows the same rule: call the service when the previous
        // stage has results, otherwise copy the previous result forward so later null and empty
        // checks and buildFinalResults still receive a ServiceResult.
        ServiceResult<AsyncCloneTask> cloneTasks;
        if (!snapshots.getResults().isEmpty()) {
            logger.info("COMMENCE: Starting asynchronous clone creation for each snapshot");
            // Start async clone requests from the snapshots, results will hold the async task
            // objects needed to check async status
            cloneTasks = service.startClonesFromSnapshots(
                    connection.getVolumePrefix(), snapshots);
            logger.info("COMPLETE: Finished starting asynchronous clone creation for each snapshot");
        } else {
            cloneTasks = new ServiceResult<>(snapshots);
        }
        this.PostProgress(42);

        ServiceResult<Volume> clones;
        // Clones must be complete before they are unmasked or read, so waiting here is required;
        // it is skipped only when no clone task was started.
        if (cloneTasks != null && !cloneTasks.getResults().isEmpty()) {
            logger.info("COMMENCE: Waiting for asynchronous clone creations to complete");
            // Clone creation can take an arbitrary amount of time depending on volume size,
            // need to ensure all clones are actually complete before proceeding with
            // modification or retrieval of the clone
            clones = service.waitForClonesComplete(cloneTasks);
            logger.info("COMPLETE: Asynchronous clone creations have completed");
        } else {
            clones = new ServiceResult<>(cloneTasks);
        }
        this.PostProgress(58);

        ServiceResult<Boolean> unmaskedVolumes;
        if (clones != null && !clones.getResults().isEmpty()) {
            logger.info("COMMENCE: Unmasking test failover clones");
            // Collect the device keys of the created clones
            String[] cloneKeys = clones.getResults().keySet().toArray(new String[clones.getResults().size()]);
            // Build the lists of access groups needed to unmask the volumes
            Map<String, AccessGroup[]> accessGroups = buildAccessGroupList(cloneKeys, command.testFailoverStartParameters);
            // The access groups are keyed by the clone's device key and built from the request's
            // parameters, so each clone is unmasked to the groups its target device asked for.
            // Each result records whether that clone was unmasked.
            unmaskedVolumes = service.unmaskVolumes(clones, accessGroups);
            logger.info("COMPLETE: Test failover clones have been unmasked");
        } else {
            unmaskedVolumes = new ServiceResult<>(clones);
        }
        this.PostProgress(74);

        // Runs on the target volumes found at the start and before both snapshot cleanups, which
        // operate on the same volumes result.
        service.updateVolumes(volumes, connection.getVolumePrefix());
        // Clean up the snapshot artifacts created for this test failover
        if (snapshots != null && !snapshots.getResults().isEmpty()) {
            logger.info("COMMENCE: Removing test failover snapshots that are no longer needed");
            // Test-failover snapshots are removed only when the snapshot stage produced results,
            // and only after the clones made from them have completed.
            service.cleanupSnapshots(volumes, SnapshotType.TESTFAILOVER);
            logger.info("COMPLETE: Removing test failover snapshots has completed");
        }
        this.PostProgress(90);

        // Clean up any orphaned SyncOnce snapshots left on the target devices
        logger.info("COMMENCE: Cleaning up any orphaned SyncOnce snapshots for the target devices");
        // Runs unconditionally, even when no snapshots or clones were produced, so leftover
        // SyncOnce snapshots on the target volumes are always cleaned up here.
        service.cleanupSnapshots(volumes, SnapshotType.SYNCONCE);
        logger.info("COMPLETE: Cleanup of orphaned SyncOnce snapshots completed");

        this.PostProgress(100);

        // Build and return the final testFailoverStart results
        response.testFailoverStartResults = buildFinalResults(clones, unmaskedVolumes, service);
        return response;
    }

    /**
     * Produces one TargetDevice per clone, keyed by device key. For unmasked clones it adds the
     * identity, and it adds errors and warnings from the unmask stage, creating bare entries for
     * keys that have no clone. The snapshot reported for each device is the clone volume itself,
     * with a fixed "latest" recovery point timed at the clone's test-clone date and time.
     */
    private FailoverResults buildFinalResults(
            @NotNull ServiceResult<Volume> testClones,
            @NotNull ServiceResult<Boolean> unmaskedClones,
            @NotNull ReplicationService replService)
            throws SolidFireSraException {
        FailoverResults results = new FailoverResults();

        // Build a target device result for each test clone
        Map<String, com.soltevo.solidfire.xml.response.TargetDevice> targetDevices = new HashMap<>();

        for (String deviceKey : testClones.getResults().keySet()) {

            Volume clone = testClones.getResults().get(deviceKey);

            com.soltevo.solidfire.xml.response.TargetDevice device = new com.soltevo.solidfire.xml.response.TargetDevice();

            device.key = deviceKey;
            device.snapshot = new com.soltevo.solidfire.xml.response.Snapshot();
            // The clone's numeric volume ID is reported as the snapshot ID in decimal, so a clone
            // with ID 42 is reported as "42".
            device.snapshot.id = Long.toString(clone.getId());
            device.snapshot.recoveryPoint = new RecoveryPoint();
            device.snapshot.recoveryPoint.id = "latest";
            device.snapshot.recoveryPoint.name = "latest";
            device.snapshot.recoveryPoint.time = clone.getTestCloneDateTime();

            targetDevices.put(deviceKey, device);
        }

        // Get identities for the clones that were unmasked.
        Volume[] clones = unmaskedClones.getResults().keySet().stream()
                .filter((k -> unmaskedClones.getResults().get(k))) // Checks if boolean is true
                .map((k -> testClones.getResults().get(k)))
                .toArray(Volume[]::new);
        // clones holds only the volumes whose unmask result is true, and identities are fetched
        // for all of them in one call. The map is keyed by Volume, so the lookup below must use
        // the same Volume objects taken from testClones.
        Map<Volume, Optional<Identity>> identities = replService.getIdentitiesPerVolume(clones);

        // Set the identity of each unmasked clone on its target device
        unmaskedClones.getResults().keySet().stream()
                .filter((k -> unmaskedClones.getResults().get(k))) // Checks if boolean is true
                .forEach((k) -> {
                    Volume clone = testClones.getResults().get(k);
                    Optional<Identity> identity = identities.get(clone);
                    // An empty Optional leaves the device's identity null rather than failing the
                    // whole response.
                    targetDevices.get(k).snapshot.identity = identity.isPresent() ? identity.get() : null;
                });

        // An unmask error can exist for a device key with no clone, such as one that failed an
        // earlier stage. In that case a new entry holding just the key and the error is added, so
        // every failed device still appears in the response.
        unmaskedClones.getErrors().keySet().stream().forEach((k) -> {
            com.soltevo.solidfire.xml.response.TargetDevice device = null;
            if (targetDevices.containsKey(k)) {
                device = targetDevices.get(k);
            } else {
                device = new com.soltevo.solidfire.xml.response.TargetDevice();
                device.key = k;
                targetDevices.put(k, device);
            }
            device.error = unmaskedClones.getErrors().get(k);
        });
        // Warnings are handled the same way, and the array replaces any warnings already set on
        // the entry for that key.
        unmaskedClones.getWarnings().keySet().stream().forEach((k) -> {
            com.soltevo.solidfire.xml.response.TargetDevice device = null;
            if (targetDevices.containsKey(k)) {
                device = targetDevices.get(k);
            } else {
                device = new com.soltevo.solidfire.xml.response.TargetDevice();
                device.key = k;
                targetDevices.put(k, device);
            }
            List<Warning> warnings = unmaskedClones.getWarnings().get(k);
            device.warnings = warnings.toArray(new Warning[warnings.size()]);
        });

        results.targetDevices = targetDevices.values().toArray(
                new com.soltevo.solidfire.xml.response.TargetDevice[targetDevices.size()]);

        // Initiator groups are computed only from the clones that were unmasked, not from every
        // clone created.
        results.initiatorGroups = replService.getInitiatorGroups(clones);

        return results;
    }

    /**
     * Checks every target volume without stopping at the first match, so each conflicting volume
     * and its existing clone are logged. For example, with volumes 5 (no clone) and 7 (clone 12),
     * one error line naming 7 and 12 is logged and true is returned.
     */
    private boolean doExistingTestClonesExist(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
        boolean result = false;
        for (Map.Entry<String, Volume> entry : volumes.getResults().entrySet()) {
            String key = entry.getKey();
            Volume volume = entry.getValue();
            Volume clone = volume.getTestClone();
            if (clone != null) {
                logger.error(String.format(
                        "Target device volume [%d] has an existing test clone volume [%d]",
                        volume.getId(), clone.getId()));
                result = true;
            }
        }
        return result;
    }
}
