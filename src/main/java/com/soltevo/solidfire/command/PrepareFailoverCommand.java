/*
 * Prepares the source side for failover: source volumes on the local cluster get a fresh failsafe
 * snapshot, are made read-only, and are masked from their volume access groups.
 * GetResponseInternal checks the connection and the arrayId. It then passes a ServiceResult from
 * stage to stage and skips a stage when the previous one returned no volumes. buildFinalResults
 * turns the final masked result, with its warnings and errors, into per-device SourceDevice
 * entries.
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
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.FailoverResults;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.SourceDevice;
import com.soltevo.solidfire.xml.response.Success;
import com.soltevo.solidfire.xml.response.Warning;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

public class PrepareFailoverCommand extends CommandHandlerBase {
    public PrepareFailoverCommand(@NotNull final Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        // Progress is posted at 0, 10, 30, 50, 70, 90 and 100 as the stages finish.
        PostProgress(0);
        Response response = new Response();
        response.prepareFailoverResults = new FailoverResults();

        // Ensure we can connect to the cluster and that parameters are correct before continuing
        ClusterConnection connection = ClusterConnection.ParseFromCommand(command);
        logger.info("COMMENCE: Connecting to SolidFire cluster and validating command parameters");
        ClusterInfoService infoService = new ClusterInfoService(connection.getMvipAddress(), connection.getUsername(), connection.getPassword(), false);
        logger.debug(String.format("Local SolidFire cluster ID: [%s]", infoService.getClusterId()));
        for (ClusterPair pair : infoService.getClusterPairs()) {
            logger.debug(String.format("   Peer SolidFire cluster ID: [%s]", pair.getPeerClusterId()));
        }
        // A missing parameter block or arrayId stops the command with MISSING_PARAMETERS before
        // any volume is touched.
        if (command.prepareFailoverParameters == null || command.prepareFailoverParameters.arrayId == null) {
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        }
        String arrayId = command.prepareFailoverParameters.arrayId;
        // Source volumes are changed only when arrayId equals the local cluster ID.
        if (!arrayId.equals(infoService.getClusterId())) {
            throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
        }
        logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
        PostProgress(10);

        // Get an instance of the ReplicationService
        ReplicationService service = infoService.GetService(ReplicationService.class);

        logger.info("COMMENCE: Removing any existing failsafe snapshots for each source device");
        // Source devices are identified by id, not by key, and searched for under the connection's
        // volume prefix.
        String[] ids = Arrays.stream(command.prepareFailoverParameters.sourceDevices).map(d -> d.id).toArray(String[]::new);
        ServiceResult<Volume> volumes = service.findSourceVolumes(connection.getVolumePrefix(), ids);
        // Failsafe cleanup and the update run without the empty check used by the later stages, so
        // they are called even when no volume was found.
        ServiceResult<Volume> removedFailsafes = service.cleanupSnapshots(volumes, SnapshotType.FAILSAFE);
        service.updateVolumes(removedFailsafes, connection.getVolumePrefix());
        logger.info("COMPLETE: Finished removing existing failsafe snapshots for each source device");
        PostProgress(30);

        ServiceResult<Volume> protectedVolumes;
        if (!removedFailsafes.getResults().isEmpty()) {
            logger.info("COMMENCE: Creating failsafe snapshots for each source device");
            // The order is snapshot, then read-only, then masking, and each step works only on the
            // volumes the previous step returned.
            protectedVolumes = service.createSnapshots(removedFailsafes, SnapshotType.FAILSAFE);
            logger.info("COMMENCE: Finished creating failsafe snapshots for each source device");
        } else {
            protectedVolumes = new ServiceResult<Volume>(removedFailsafes);
        }
        PostProgress(50);

        ServiceResult<Volume> volumesAccessSet;
        if (!protectedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Setting access mode on each source device to read-only");
            volumesAccessSet = service.setVolumesAccessMode(protectedVolumes, VolumeAccessMode.readOnly);
            logger.info("COMPLETE: Finished setting access mode on each source device to read-only");
        } else {
            volumesAccessSet = new ServiceResult<Volume>(protectedVolumes);
        }
        PostProgress(70);

        ServiceResult<Volume> maskedVolumes;
        if (!volumesAccessSet.getResults().isEmpty()) {
            logger.info("COMMENCE: Masking devices from any configured volume access groups");
            // The masking result is the one reported, so a volume dropped at any earlier stage
            // appears only through the errors or warnings this result carries.
            maskedVolumes = service.maskVolumes(volumesAccessSet);
            logger.info("COMPLETE: Finished masking devices from any configured volume access groups");
        } else {
            maskedVolumes = new ServiceResult<>(volumesAccessSet);
        }
        PostProgress(90);

        logger.info("COMMENCE: Cleaning up any orphaned SyncOnce snapshots on the target volumes");
        // SyncOnce cleanup runs on every volume found at the start, whatever happened in the later
        // stages, and its result is ignored.
        service.cleanupSnapshots(volumes, SnapshotType.SYNCONCE);
        logger.info("COMPLETE: Finished cleaning up any orphaned SyncOnce snapshots on the target volumes");
        PostProgress(100);

        response.prepareFailoverResults = buildFinalResults(maskedVolumes);
        return response;
    }

    /**
     * Builds one SourceDevice per id. Results give success, warnings are added next, and errors
     * are applied last so they override success; an id present in both results and errors ends
     * with success null and the error set.
     */
    private FailoverResults buildFinalResults(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
        FailoverResults results = new FailoverResults();
        Map<String, SourceDevice> sourceDevices = new HashMap<>();
        volumes.getResults().keySet().stream().forEach(k -> {
            SourceDevice device = new SourceDevice();
            device.id = k;
            device.success = new Success();
            sourceDevices.put(k, device);
        });

        volumes.getWarnings().keySet().stream().forEach(k -> {
            SourceDevice device;
            if (sourceDevices.containsKey(k)) {
                device = sourceDevices.get(k);
            } else {
                // A warning for an id that has no result still counts as a success, since a
                // warning alone does not fail a device.
                device = new SourceDevice();
                device.id = k;
                device.success = new Success();
                sourceDevices.put(k,device);
            }
            List<Warning> warnings = volumes.getWarnings().get(k);
            device.warnings = warnings.toArray(new Warning[warnings.size()]);
        });

        volumes.getErrors().keySet().stream().forEach(k -> {
            SourceDevice device;
            if (sourceDevices.containsKey(k)) {
                device = sourceDevices.get(k);
            } else {
                device = new SourceDevice();
                device.id = k;
                sourceDevices.put(k, device);
            }
            // Clearing success is what lets an error win over an entry already created from
            // results or warnings.
            device.success = null;
            device.error = volumes.getErrors().get(k);
        });

        // Devices come out in HashMap order, not in the order of the request.
        results.sourceDevices = sourceDevices.values().toArray(new SourceDevice[sourceDevices.size()]);
        return results;
    }
}
