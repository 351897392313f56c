/*
 * Runs the restore-replication step on the local SolidFire cluster. It connects with the command's
 * connection details, checks that the request's arrayId is this cluster's ID and that its
 * peerArrayId is the peer of one of the cluster's pairs, makes the requested devices' source
 * volumes read/write, and then resumes replication on them. Each stage takes the previous stage's
 * ServiceResult<Volume>, and the resume stage is skipped when the access-mode stage produced no
 * results. Progress is posted at 0, 20, 60 and 100 percent, and the last ServiceResult becomes the
 * response through the inherited buildFinalResults.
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
import com.soltevo.solidfire.xml.response.Response;

import java.util.Arrays;

import javax.validation.constraints.NotNull;

/**
 * Only GetResponseInternal is overridden here; buildFinalResults, PostProgress and logger all come
 * from PrepareRestoreReplicationCommand or its bases.
 */
public class RestoreReplicationCommand extends PrepareRestoreReplicationCommand {

    public RestoreReplicationCommand(@NotNull Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        this.PostProgress(0);
        Response response = new Response();

        // Parse the required connection info for this request from the command object.
        ClusterConnection connection = ClusterConnection.ParseFromCommand(this.command);

        // Get local device info via REST API call
        logger.info("COMMENCE: Connecting to SolidFire cluster and validating command parameters");
        // The cluster ID and cluster pairs read from this service are used twice: once for the
        // debug log and once to validate arrayId and peerArrayId, so both must be available before
        // any volume is touched.
        ClusterInfoService infoService = new ClusterInfoService(
                connection.getMvipAddress(), connection.getUsername(), connection.getPassword(), false);
        logger.debug(String.format("Local SolidFire cluster ID: [%s]", infoService.getClusterId()));
        for (ClusterPair pair : infoService.getClusterPairs()) {
            logger.debug(String.format("   Peer SolidFire cluster ID: [%s]", pair.getPeerClusterId()));
        }

        // Verify that passed parameters make sense
        if (command.restoreReplicationParameters == null
                || command.restoreReplicationParameters.arrayId == null) {
            // TODO Checks for null values on other parameters?
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        } else {
            String arrayId = command.restoreReplicationParameters.arrayId;
            if (!arrayId.equals(infoService.getClusterId())) {
                throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
            }
            // If the cluster has no pairs, or peerArrayId is null (equals(null) is false for every
            // pair), anyMatch is false and the request fails with PEER_ARRAYID_NOT_FOUND.
            if (!Arrays.stream(infoService.getClusterPairs())
                    .anyMatch((p -> p.getPeerClusterId().equals(command.restoreReplicationParameters.peerArrayId)))) {
                throw new SolidFireSraException(ErrorDefinitionInfo.PEER_ARRAYID_NOT_FOUND);
            }
        }
        logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
        this.PostProgress(20);

        // Create a replication service for the local cluster.
        ReplicationService service = infoService.GetService(ReplicationService.class);

        logger.info("COMMENCE: Setting access mode on each device to readWrite");
        String[] ids = Arrays.stream(command.restoreReplicationParameters.devices).map(d -> d.id).toArray(String[]::new);
        ServiceResult<Volume> volumes = service.findSourceVolumes(connection.getVolumePrefix(), ids);
        // Set the access mode for the source volume to read/write, making it ready for user.
        ServiceResult<Volume> modifiedVolumes = service.setVolumesAccessMode(volumes, VolumeAccessMode.readWrite);
        logger.info("COMPLETE: Finished setting access mode on each device to readWrite");
        this.PostProgress(60);

        ServiceResult<Volume> resumedVolumes;
        // When no volume was made read/write there is nothing to resume, so the copy constructor
        // is used to pass the access-mode stage's result on to buildFinalResults unchanged in
        // shape.
        if (!modifiedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Resuming replication on each device");
            // Now that the source volume is writable, we can to resume replication.
            resumedVolumes = service.pauseOrResumeVolumePairs(modifiedVolumes, false);
            logger.info("COMPLETE: Finished resuming replication on each device");
        } else {
            resumedVolumes = new ServiceResult<>(modifiedVolumes);
        }
        this.PostProgress(100);

        // Build and return the final restoreReplication results
        response.restoreReplicationResults = buildFinalResults(resumedVolumes);
        return response;
    }
}
