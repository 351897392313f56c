/*
 * Prepares failed-over volumes to become replication targets again: they are masked from access
 * groups, reverted to their promoted target snapshots, set to replicationTarget access, and have
 * replication resumed. GetResponseInternal checks the connection, the arrayId, and that
 * peerArrayId names a paired cluster. It then chains ServiceResult stages and skips a stage when
 * the previous one returned no volumes. buildFinalResults reports the resumed volumes, with their
 * warnings and errors, as Device entries.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.ClusterConnection;
import com.soltevo.solidfire.model.ClusterPair;
import com.soltevo.solidfire.model.Volume;
import com.soltevo.solidfire.model.VolumeAccessMode;
import com.soltevo.solidfire.service.ClusterInfoService;
import com.soltevo.solidfire.service.ReplicationService;
import com.soltevo.solidfire.service.ServiceResult;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.Device;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.RestoreReplicationResults;
import com.soltevo.solidfire.xml.response.Success;
import com.soltevo.solidfire.xml.response.Warning;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

public class PrepareRestoreReplicationCommand extends CommandHandlerBase {
    public PrepareRestoreReplicationCommand(@NotNull final Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        // Progress is posted at 0, 20, 40, 60, 80 and 100 as the stages finish.
        PostProgress(0);
        Response response = new Response();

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
        if (command.prepareRestoreReplicationParameters == null || command.prepareRestoreReplicationParameters.arrayId == null) {
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        }
        String arrayId = command.prepareRestoreReplicationParameters.arrayId;
        if (!arrayId.equals(infoService.getClusterId())) {
            throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
        }
        // peerArrayId must equal the peer ID of one of the local cluster's pairs; if no pair
        // matches, PEER_ARRAYID_NOT_FOUND is thrown before any volume is changed.
        if (!Arrays.stream(infoService.getClusterPairs()).anyMatch(p -> p.getPeerClusterId().equals(command.prepareRestoreReplicationParameters.peerArrayId))) {
            throw new SolidFireSraException(ErrorDefinitionInfo.PEER_ARRAYID_NOT_FOUND);
        }
        logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
        PostProgress(20);

        // Get an instance of the ReplicationService
        ReplicationService service = infoService.GetService(ReplicationService.class);

        logger.info("COMMENCE: Masking devices from any configured volume access groups");
        // Devices are matched by id but looked up as target volumes under the volume prefix.
        String[] ids = Arrays.stream(command.prepareRestoreReplicationParameters.devices).map(d -> d.id).toArray(String[]::new);
        ServiceResult<Volume> volumes = service.findTargetVolumes(connection.getVolumePrefix(), ids);
        // Masking runs without the empty check, even when no volume was found; only the later
        // stages are guarded.
        ServiceResult<Volume> maskedVolumes = service.maskVolumes(volumes);
        logger.info("COMPLETE: Finished masking devices from any configured volume access groups");
        PostProgress(40);

        ServiceResult<Volume> revertedVolumes;
        if (!maskedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Reverting devices to promoted target snapshots");
            // Volumes are reverted to their promoted target snapshot, the kind FailoverCommand
            // creates during failover.
            revertedVolumes = service.revertVolumesToPromotedTargetSnapshots(maskedVolumes);
            logger.info("COMPLETE: Finished reverting devices to promoted target snapshots");
        } else {
            revertedVolumes = new ServiceResult<Volume>(maskedVolumes);
        }
        PostProgress(60);

        ServiceResult<Volume> modifiedVolumes;
        if (!revertedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Setting access mode on each device to replicationTarget");
            // replicationTarget access is set only on volumes that were reverted successfully.
            modifiedVolumes = service.setVolumesAccessMode(revertedVolumes, VolumeAccessMode.replicationTarget);
            logger.info("COMPLETE: Finished setting access mode on each device to replicationTarget");
        } else {
            modifiedVolumes = new ServiceResult<Volume>(revertedVolumes);
        }
        PostProgress(80);

        ServiceResult<Volume> resumedVolumes;
        if (!modifiedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Resuming replication on each device");
            // Passing false resumes the pairs that FailoverCommand paused by passing true.
            resumedVolumes = service.pauseOrResumeVolumePairs(modifiedVolumes, false);
            logger.info("COMPLETE: Finished resuming replication on each device");
        } else {
            resumedVolumes = new ServiceResult<Volume>(modifiedVolumes);
        }
        PostProgress(100);

        response.prepareRestoreReplicationResults = buildFinalResults(resumedVolumes);
        return response;
    }

    /**
     * Builds one Device per id. Results give success, warnings keep or add success, and errors are
     * applied last so they clear success; an id found in both results and errors is reported with
     * only the error.
     */
    protected RestoreReplicationResults buildFinalResults(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
        RestoreReplicationResults results = new RestoreReplicationResults();
        Map<String, Device> devices = new HashMap<>();
        volumes.getResults().keySet().stream().forEach(k -> {
            Device device = new Device();
            device.id = k;
            device.success = new Success();
            devices.put(k, device);
        });

        volumes.getWarnings().keySet().stream().forEach(k -> {
            Device device;
            if (devices.containsKey(k)) {
                device = devices.get(k);
            } else {
                device = new Device();
                device.id = k;
                // A warning alone does not fail a device, so a new entry created here still gets a
                // Success.
                device.success = new Success();
                devices.put(k, device);
            }
            List<Warning> warnings = volumes.getWarnings().get(k);
            device.warnings = warnings.toArray(new Warning[warnings.size()]);
        });

        volumes.getErrors().keySet().stream().forEach(k -> {
            Device device;
            if (devices.containsKey(k)) {
                device = devices.get(k);
            } else {
                device = new Device();
                device.id = k;
                devices.put(k, device);
            }
            // Clearing success makes an error override any entry made from results or warnings.
            device.success = null;
            device.error = volumes.getErrors().get(k);
        });

        // The device order follows the HashMap, not the order of the request.
        results.devices = devices.values().toArray(new Device[devices.size()]);
        return results;
    }
}
