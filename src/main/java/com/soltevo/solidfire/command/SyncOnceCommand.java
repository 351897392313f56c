/*
 * Starts a one-off data synchronization from the local cluster to a named peer for a set of source
 * devices. After validating that arrayId is this cluster and that peerArrayId is the peer of one
 * of its cluster pairs, it finds the source volumes for the requested device IDs and asks the
 * replication service to start a sync for each. That service returns a sync ID, possibly null, per
 * device along with per-device errors and warnings. buildFinalResults turns those into one
 * SourceDevice entry per device, reporting a started sync as in progress and a null sync ID as
 * already complete.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.ClusterConnection;
import com.soltevo.solidfire.model.ClusterPair;
import com.soltevo.solidfire.model.Volume;
import com.soltevo.solidfire.service.ClusterInfoService;
import com.soltevo.solidfire.service.ReplicationService;
import com.soltevo.solidfire.service.ServiceResult;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.DeviceSync;
import com.soltevo.solidfire.xml.response.DeviceSyncStatus;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.SyncResults;
import com.soltevo.solidfire.xml.response.Warning;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

public class SyncOnceCommand extends CommandHandlerBase {

    public SyncOnceCommand(@NotNull Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        Response response = new Response();
        response.syncOnceResults = new SyncResults();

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
        if (command.syncOnceParameters == null
                || command.syncOnceParameters.arrayId == null
                || command.syncOnceParameters.peerArrayId == null) {
            // All three of syncOnceParameters, arrayId and peerArrayId must be non-null here,
            // because peerArrayId is passed to the sync call below.
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        } else {
            if (!command.syncOnceParameters.arrayId.equals(infoService.getClusterId())) {
                throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
            }
            if (!Arrays.stream(infoService.getClusterPairs())
                    .anyMatch((p -> p.getPeerClusterId().equals(command.syncOnceParameters.peerArrayId)))) {
                throw new SolidFireSraException(ErrorDefinitionInfo.PEER_ARRAYID_NOT_FOUND);
            }
        }
        // Read only after validation, so at this point it is non-null and matches the peer cluster
        // ID of some cluster pair.
        String peerArrayId = command.syncOnceParameters.peerArrayId;
        logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");

        // Create a replication service for the local cluster.
        ReplicationService service = infoService.GetService(ReplicationService.class);

        logger.info("COMMENCE: Starting data synchronization checkpoints for each source volume");
        // Synchronize the source volumes of the requested devices with the peer cluster
        String[] deviceIds = Arrays.stream(command.syncOnceParameters.sourceDevices).map(d -> d.id).toArray(String[]::new);
        ServiceResult<Volume> volumes = service.findSourceVolumes(
                connection.getVolumePrefix(), deviceIds);
        // Results are keyed by device ID and hold the sync identifier started for that device, or
        // null where the service returned none; the device IDs come from sourceDevices, not from a
        // devices array.
        ServiceResult<String> syncIds = service.SyncOnceVolumes(volumes, peerArrayId);
        logger.info("COMPLETE: Finished starting data synchronization checkpoints for each source volume");

        response.syncOnceResults = buildFinalResults(syncIds);
        return response;
    }

    /**
     * Builds one SourceDevice per device key found in the results or errors of the sync stage,
     * then attaches warnings to those entries. For example, results {d1: s7, d2: null} and errors
     * {d3: e} give d1 InProgress with id s7, d2 Complete with id NULLSYNC-d2, and d3 carrying only
     * error e. The output order follows HashMap iteration and is not the request order.
     */
    private SyncResults buildFinalResults(@NotNull ServiceResult<String> deviceSyncs) throws SolidFireSraException {
        SyncResults results = new SyncResults();

        Map<String, com.soltevo.solidfire.xml.response.SourceDevice> sourceDevices = new HashMap<>();

        deviceSyncs.getResults().keySet().stream().forEach((k) -> {
            com.soltevo.solidfire.xml.response.SourceDevice device = new com.soltevo.solidfire.xml.response.SourceDevice();
            device.id = k;
            device.deviceSync = new DeviceSync();

            String syncId = deviceSyncs.getResults().get(k);
            // A null sync ID is reported as a finished sync with a synthetic ID built from the
            // device key, 100 progress and zero remaining time; a real ID is reported as just
            // started, with 0 progress and a fixed 60 remaining-time estimate.
            if (syncId == null) {
                device.deviceSync.id = String.format("NULLSYNC-%s", k);
                device.deviceSync.progress = 100L;
                device.deviceSync.remainingTimeEstimate =  0L;
                device.deviceSync.status = DeviceSyncStatus.Complete;
            } else {
                device.deviceSync.id = syncId;
                device.deviceSync.progress = 0L;
                device.deviceSync.remainingTimeEstimate =  60L;
                device.deviceSync.status = DeviceSyncStatus.InProgress;
            }

            sourceDevices.put(k, device);
        });
        // An error entry replaces any result entry already stored under the same key, because put
        // overwrites, so a device with both is reported with only its error.
        deviceSyncs.getErrors().keySet().stream().forEach((k) -> {
            com.soltevo.solidfire.xml.response.SourceDevice device = new com.soltevo.solidfire.xml.response.SourceDevice();
            device.id = k;
            device.error = deviceSyncs.getErrors().get(k);
            sourceDevices.put(k, device);
        });
        // Warnings are set on the entry stored under the same key by the two passes above, so this
        // pass must run after them.
        deviceSyncs.getWarnings().keySet().stream().forEach((k) -> {
            com.soltevo.solidfire.xml.response.SourceDevice device = sourceDevices.get(k);
            List<Warning> warnings = deviceSyncs.getWarnings().get(k);
            device.warnings = warnings.toArray(new Warning[warnings.size()]);
        });

        // Sized from the map, so each device key appears exactly once in the response.
        results.sourceDevices = sourceDevices.values().toArray(
                new com.soltevo.solidfire.xml.response.SourceDevice[sourceDevices.size()]);
        return results;
    }
}
