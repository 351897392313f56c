/*
 * Runs the reverse-replication step on the local SolidFire cluster. It validates the request's
 * arrayId and peerArrayId against this cluster's ID and cluster pairs, looks up the paired volumes
 * for the requested device IDs, and ensures they are read/write. It then resumes replication on
 * them and deletes any promoted-target snapshots left from promotion. Each stage consumes the
 * previous stage's ServiceResult<Volume>; a stage that would receive no results is replaced by a
 * copy of the previous result, so the final buildFinalResults call always gets a ServiceResult.
 * Progress is posted at 0, 10, 40, 70 and 100 percent.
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
import com.soltevo.solidfire.xml.response.Response;

import java.util.Arrays;

import javax.validation.constraints.NotNull;

/**
 * Only GetResponseInternal is overridden; buildFinalResults and the progress and logging helpers
 * are inherited from PrepareReverseReplicationCommand or its bases.
 */
public class ReverseReplicationCommand extends PrepareReverseReplicationCommand {

    public ReverseReplicationCommand(@NotNull Command command) {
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
        ClusterInfoService infoService = new ClusterInfoService(
                connection.getMvipAddress(), connection.getUsername(), connection.getPassword(), false);
        logger.debug(String.format("Local SolidFire cluster ID: [%s]", infoService.getClusterId()));
        for (ClusterPair pair : infoService.getClusterPairs()) {
            logger.debug(String.format("   Peer SolidFire cluster ID: [%s]", pair.getPeerClusterId()));
        }
            
        // Verify that passed parameters make sense
        if (command.reverseReplicationParameters == null
                || command.reverseReplicationParameters.arrayId == null) {
            // TODO Checks for null values on other parameters?
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        } else {
            String arrayId = command.reverseReplicationParameters.arrayId;
            if (!arrayId.equals(infoService.getClusterId())) {
                throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
            }
            if (!Arrays.stream(infoService.getClusterPairs())
                    .anyMatch((p -> p.getPeerClusterId().equals(command.reverseReplicationParameters.peerArrayId)))) {
                throw new SolidFireSraException(ErrorDefinitionInfo.PEER_ARRAYID_NOT_FOUND);
            }
        }
        logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
        this.PostProgress(10);

        // Create a replication service for the local cluster.
        ReplicationService service = infoService.GetService(ReplicationService.class);

        logger.info("COMMENCE: Ensuring access mode on each device is readWrite");
        String[] ids = Arrays.stream(command.reverseReplicationParameters.devices).map(d -> d.id).toArray(String[]::new);
        // Volumes are looked up as paired volumes by device ID under the connection's volume
        // prefix; the third argument is passed as null.
        ServiceResult<Volume> volumes = service.findPairedVolumesById(
                connection.getVolumePrefix(), ids, null);
        // Set the access mode for the source volume to read/write, making it ready for user.
        ServiceResult<Volume> accessVolumes = service.setVolumesAccessMode(volumes, VolumeAccessMode.readWrite);
        logger.info("COMPLETE: Finished ensuring access mode on each device is readWrite");
        this.PostProgress(40);

        ServiceResult<Volume> resumedVolumes;
        // Replication is resumed only when at least one volume came back from the access-mode
        // stage, since resuming requires the source volume to be writable first.
        if (!accessVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Resuming replication on each device");
            // Now that the source volume is writable, we can to resume replication.
            resumedVolumes = service.pauseOrResumeVolumePairs(accessVolumes, false);
            logger.info("COMPLETE: Finished resuming replication on each device");
        } else {
            resumedVolumes = new ServiceResult<>(accessVolumes);
        }
        this.PostProgress(70);

        ServiceResult<Volume> cleanedSnapsVolumes;
        // Snapshot cleanup runs only on volumes whose replication was resumed; if none were, the
        // resume result is copied forward so buildFinalResults still receives it. Cleaning before
        // resuming would reverse the order the steps depend on.
        if (!resumedVolumes.getResults().isEmpty()) {
            logger.info("COMMENCE: Cleaning up any promoted target snapshots on each device");
            // Clean up any snapshots that were used to promote the local devices.
            cleanedSnapsVolumes = service.cleanupSnapshots(resumedVolumes, SnapshotType.PROMOTED_TARGET);
            logger.info("COMPLETE: Finished cleaning up any promoted target snapshots on each device");
        } else {
            cleanedSnapsVolumes = new ServiceResult<> (resumedVolumes);
        }
        // The final 100 is posted before the response is built, so progress reaches 100 even
        // though buildFinalResults could still throw.
        this.PostProgress(100);

        // Build and return the final reverseReplication results
        response.reverseReplicationResults = buildFinalResults(cleanedSnapsVolumes);
        return response;
    }
}
