/*
 * Ends a test failover on the connected cluster. It checks that the requested array ID matches the
 * cluster, finds the test clones of the requested target devices, masks any clones it finds from
 * volume access groups, deletes them, and turns the per-device deletion outcome into the response.
 * Each stage hands its ServiceResult to the next. A stage with nothing to process builds its
 * result from the earlier one instead of calling the service. Progress is posted at 0, 10, 40, 70
 * and 100 percent.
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
import com.soltevo.solidfire.xml.response.TargetDevice;
import com.soltevo.solidfire.xml.response.FailoverResults;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.Success;
import com.soltevo.solidfire.xml.response.Warning;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

public class TestFailoverStopCommand extends CommandHandlerBase {

    public TestFailoverStopCommand(@NotNull Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        PostProgress(0);
        Response response = new Response();
        response.testFailoverStopResults = new FailoverResults();

        // Connection details come from the command itself. The cluster ID and peer IDs are fetched
        // and logged before the parameters are checked, so these calls run even for a request that
        // is then rejected as incomplete.
        ClusterConnection connection = ClusterConnection.ParseFromCommand(command);
        logger.info("COMMENCE: Connecting to SolidFire cluster and validating command parameters");
        ClusterInfoService infoService = new ClusterInfoService(connection.getMvipAddress(),
            connection.getUsername(), connection.getPassword(), false);
        logger.debug(String.format("Local SolidFire cluster ID: [%s]", infoService.getClusterId()));
        for (ClusterPair pair : infoService.getClusterPairs()) {
            logger.debug(String.format("   Peer SolidFire cluster ID: [%s]", pair.getPeerClusterId()));
        }

        // Both the parameter block and its arrayId must be present; if either is missing, the
        // request fails with MISSING_PARAMETERS.
        if (command.testFailoverStopParameters == null || command.testFailoverStopParameters.arrayId == null) {
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        }

        String arrayId = command.testFailoverStopParameters.arrayId;
        // This is an exact, case-sensitive string comparison against the connected cluster's ID,
        // so a request addressed to the peer cluster is rejected with ARRAYID_MISMATCH.
        if (!arrayId.equals(infoService.getClusterId())) {
            throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
        } else {
            logger.info("COMPLETE: Connected to SolidFire cluster and validated command parameters");
        }

        PostProgress(10);
        ReplicationService service = infoService.GetService(ReplicationService.class);
        logger.info("COMMENCE: Finding test clones for each target volume");
        // The service receives only each device's key, together with the connection's volume
        // prefix.
        String[] targetDevices = Arrays.stream(command.testFailoverStopParameters.targetDevices)
                                       .map(d -> d.key)
                                       .toArray(String[]::new);
        ServiceResult<Volume> volumes = service.findTargetVolumes(connection.getVolumePrefix(), targetDevices);
        ServiceResult<Volume> clones = service.getClonesForTargetDevices(volumes);
        logger.info("COMPLETE: Finished finding test clones for each target volume");
        PostProgress(40);

        ServiceResult<Volume> maskedClones;
        // Masking runs only when at least one clone was found; otherwise a new ServiceResult is
        // built from the clone result so the next stage still gets a non-null input.
        if (!clones.getResults()
                   .isEmpty()) {
            logger.info("COMMENCE: Masking clones from any volume access groups");
            maskedClones = service.maskVolumes(clones);
            logger.info("COMPLETE: Finished masking clones from any volume access groups");
        } else {
            maskedClones = new ServiceResult<Volume>(clones);
        }
        PostProgress(70);

        ServiceResult<Boolean> deletedClones;
        // Deletion likewise runs only for a non-empty masked result; the fallback Boolean result
        // is built from the masked one, so buildFinalResults always receives an object.
        if (maskedClones != null && !maskedClones.getResults()
                                                 .isEmpty()) {
            logger.info("COMMENCE: Deleting test clone volumes");
            deletedClones = service.deleteVolumes(maskedClones);
            logger.info("COMPLETE: Finished deleting test clone volumes");
        } else {
            deletedClones = new ServiceResult<Boolean>(maskedClones);
        }
        PostProgress(100);
        response.testFailoverStopResults = buildFinalResults(deletedClones);
        return response;
    }

    /**
     * Merges the three maps of the deletion result into one TargetDevice per key. Example: results
     * {a: true, b: false}, warnings {b: [w1]}, errors {c: e1} gives a with success, b with success
     * and [w1], and c with only e1. A key whose result is false and that has no warning or error
     * is left out of the response.
     */
    private FailoverResults buildFinalResults(@NotNull ServiceResult<Boolean> deletedClones)
        throws SolidFireSraException {
        FailoverResults results = new FailoverResults();

        Map<String, TargetDevice> targetDevices = new HashMap<String, TargetDevice>();
        // Only keys mapped to true count as deleted here; false entries are filtered out.
        deletedClones.getResults()
                     .keySet()
                     .stream()
                     .filter(k -> deletedClones.getResults()
                                               .get(k))
                     .forEach(k -> {
                         TargetDevice device = new TargetDevice();
                         device.key = k;
                         device.success = new Success();
                         targetDevices.put(k, device);
                     });

        deletedClones.getWarnings()
                     .keySet()
                     .stream()
                     .forEach(k -> {
                         TargetDevice device;

                         if (targetDevices.containsKey(k)) {
                             device = targetDevices.get(k);
                         } else {
                             device = new TargetDevice();
                             device.key = k;
                             device.success = new Success();
                             targetDevices.put(k, device);
                         }

                         List<Warning> warnings = deletedClones.getWarnings()
                                                               .get(k);
                         // The warning list replaces the device's warnings array rather than
                         // adding to it.
                         device.warnings = warnings.toArray(new Warning[warnings.size()]);
                     });

        // Errors are applied last, so they clear any success set by the two earlier passes.
        deletedClones.getErrors()
                     .keySet()
                     .stream()
                     .forEach(k -> {
                         TargetDevice device;

                         if (targetDevices.containsKey(k)) {
                             device = targetDevices.get(k);
                         } else {
                             device = new TargetDevice();
                             device.key = k;
                             targetDevices.put(k, device);
                         }

                         device.success = null;
                         device.error = deletedClones.getErrors()
                                                     .get(k);
                     });

        // Devices come out in HashMap iteration order, not in the order of the request.
        results.targetDevices = targetDevices.values()
                                             .toArray(new TargetDevice[targetDevices.size()]);
        return results;
    }

}
