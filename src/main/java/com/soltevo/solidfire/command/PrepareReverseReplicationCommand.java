/*
 * Prepares paired volumes for reverse replication. It connects to the cluster described by the
 * command's connection settings. It checks that the request's array ID is this cluster and that
 * its peer array ID is one of the cluster's pairs. It then switches the requested volumes to
 * replicationTarget access and resumes their pairs. Each stage takes the previous stage's
 * ServiceResult, and buildFinalResults merges that result's results, warnings and errors into one
 * device entry per ID. Progress is posted at 0, 20, 60 and 100 as the stages finish.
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
import com.soltevo.solidfire.xml.response.ReverseReplicationResults;
import com.soltevo.solidfire.xml.response.Success;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

public class PrepareReverseReplicationCommand extends CommandHandlerBase {

	public PrepareReverseReplicationCommand(@NotNull Command command) {
		super(command);
	}

	@Override
	protected Response GetResponseInternal() throws SolidFireSraException {
		PostProgress(0);

		Response response = new Response();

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

		// The parameters are checked only after the connection is made, because the array ID is
		// compared with the live cluster ID. A missing parameters block or array ID fails with
		// MISSING_PARAMETERS.
		if (command.prepareReverseReplicationParameters == null ||
				command.prepareReverseReplicationParameters.arrayId == null) {
			throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
		}

		String arrayId = command.prepareReverseReplicationParameters.arrayId;
		if (!arrayId.equals(infoService.getClusterId())) {
			throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
		}

		// A null peer array ID is not rejected above; it equals no peer cluster ID, so it fails
		// here with PEER_ARRAYID_NOT_FOUND.
		boolean isPeerArrayPaired = Arrays.stream(infoService.getClusterPairs())
				.anyMatch(p -> p.getPeerClusterId().equals(command.prepareReverseReplicationParameters.peerArrayId));

		if (!isPeerArrayPaired) {
			throw new SolidFireSraException(ErrorDefinitionInfo.PEER_ARRAYID_NOT_FOUND);
		}

		logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
		PostProgress(20);

		ReplicationService service = infoService.GetService(ReplicationService.class);

		logger.info("COMMENCE: Setting access mode on each device to replicationTarget");

		// Device IDs keep request order and are looked up among the paired volumes under the
		// connection's volume prefix.
		String[] ids = Arrays.stream(command.prepareReverseReplicationParameters.devices).map(d -> d.id).toArray(String[]::new);
		ServiceResult<Volume> volumes = service.findPairedVolumesById(connection.getVolumePrefix(), ids, null);

		// Only the volumes that findPairedVolumesById returned are switched to replicationTarget
		// access.
		ServiceResult<Volume> modifiedVolumes = service.setVolumesAccessMode(volumes, VolumeAccessMode.replicationTarget);

		logger.info("COMPLETE: Finished setting access mode on each device to replicationTarget");

		PostProgress(60);

		// Resume paired volumes
		ServiceResult<Volume> resumedVolumes;
		// When no volume came through the access-mode step, the resume call is skipped. A new
		// ServiceResult is built from the previous one so its warnings and errors still reach the
		// report.
		if (modifiedVolumes.getResults().isEmpty()) {
			resumedVolumes = new ServiceResult<>(modifiedVolumes);
		}
		else {
			logger.info("COMMENCE: Resuming replication on each device");
			// Passing false selects resume rather than pause, as the log lines around it record.
			resumedVolumes = service.pauseOrResumeVolumePairs(modifiedVolumes, false);
			logger.info("COMPLETE: Finished resuming replication on each device");
		}

		PostProgress(100);

		response.prepareReverseReplicationResults = buildFinalResults(resumedVolumes);

		return response;
	}

	/**
	 * Merges in three passes. Each result key becomes a device marked Success. Each warning key
	 * gets its warning list, creating a successful device if it had none. Each error key then
	 * clears success and sets the error, so an error overrides success. Example: ID "12" present
	 * in both results and errors yields one device with an error and no success. Device order
	 * follows the HashMap, not request order.
	 */
	protected ReverseReplicationResults buildFinalResults(@NotNull ServiceResult<Volume> volumes) throws SolidFireSraException {
		ReverseReplicationResults results = new ReverseReplicationResults();
		Map<String, com.soltevo.solidfire.xml.response.Device> devices = new HashMap<>();

		volumes.getResults().keySet().stream().forEach(k -> {
			com.soltevo.solidfire.xml.response.Device device = new com.soltevo.solidfire.xml.response.Device();
			device.id = k;
			device.success = new Success();
			devices.put(k, device);
		});

		volumes.getWarnings().keySet().stream().forEach(k -> {
			com.soltevo.solidfire.xml.response.Device device;

			if (devices.containsKey(k)) {
				device = devices.get(k);
			} else {
				device = new com.soltevo.solidfire.xml.response.Device();
				device.id = k;
				device.success = new Success();
				devices.put(k, device);
			}

			List<com.soltevo.solidfire.xml.response.Warning> warnings = volumes.getWarnings().get(k);
			device.warnings = warnings.toArray(new com.soltevo.solidfire.xml.response.Warning[warnings.size()]);
		});

		volumes.getErrors().keySet().stream().forEach(k -> {
			com.soltevo.solidfire.xml.response.Device device;

			if (devices.containsKey(k)) {
				device = devices.get(k);
			} else {
				device = new com.soltevo.solidfire.xml.response.Device();
				device.id = k;
				devices.put(k, device);
			}

			// Clearing success keeps a device from reporting both success and an error.
			device.success = null;
			device.error = volumes.getErrors().get(k);
		});

		results.devices = devices.values().toArray(new com.soltevo.solidfire.xml.response.Device[devices.size()]);

		return results;
	}
}
