/*
 * Discovers the replicated volumes between the local cluster and one named peer cluster. It first
 * checks the request parameters against the live cluster: the array id must match the local
 * cluster id, and the peer id must be among its pairs. It then fetches the volumes paired with
 * that peer, optionally narrowed by the connection's volume prefix, and drops any volume with more
 * than one pair, adding a warning for it. The remaining volumes feed the identity lookup, the
 * initiator groups, and separate builders for source and target devices. Filtering happens before
 * those steps, so a skipped volume appears nowhere in the replicated devices.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.ClusterConnection;
import com.soltevo.solidfire.model.ClusterPair;
import com.soltevo.solidfire.model.Volume;
import com.soltevo.solidfire.service.ClusterInfoService;
import com.soltevo.solidfire.service.ReplicationService;
import com.soltevo.solidfire.service.VolumeService;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.util.WarningDefinitionInfo;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.DeviceState;
import com.soltevo.solidfire.xml.response.Identity;
import com.soltevo.solidfire.xml.response.ReplicatedDevices;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.SourceDevice;
import com.soltevo.solidfire.xml.response.TargetDevice;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import javax.validation.constraints.NotNull;

/**
 * Discover devices command handler
 */
public class DiscoverDevicesCommand extends CommandHandlerBase {

    public DiscoverDevicesCommand(@NotNull Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {

        Response response = new Response();
        response.replicatedDevices = new ReplicatedDevices();

        ClusterConnection connection = ClusterConnection.ParseFromCommand(command);

        logger.info("COMMENCE: Beginning discovery of SolidFire devices");
        ClusterInfoService infoService = new ClusterInfoService(connection.getMvipAddress(), connection.getUsername(),
                connection.getPassword(), false);

        // The cluster id and pairs are only logged here for diagnosis; nothing is validated yet.
        logger.debug(String.format("Local SolidFire cluster ID: [%s]", infoService.getClusterId()));
        for (ClusterPair pair : infoService.getClusterPairs()) {
            logger.debug(String.format("   Peer SolidFire cluster ID: [%s]", pair.getPeerClusterId()));
        }

        // Verify this isn't an unsupported use case. We are only supporting discovery operations where the local
        // and peer array IDs were provided. Anything else is not currently supported.
        if (command.discoverDevicesParameters == null ||
                command.discoverDevicesParameters.arrayId == null ||
                command.discoverDevicesParameters.peerArrayId == null) {
            // Thrown before any volume query, so a request with missing ids costs no further
            // cluster calls.
            throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
        }

        // Validate the specified array IDs are as expected
        if (!command.discoverDevicesParameters.arrayId.equals(infoService.getClusterId())) {
            // Compared with String.equals, so the match is exact and case-sensitive.
            throw new SolidFireSraException(ErrorDefinitionInfo.ARRAYID_MISMATCH);
        }

        // Verify that the peer array is in the list
        if (!Arrays.stream(infoService.getClusterPairs())
                .anyMatch(p -> p.getPeerClusterId().equals(command.discoverDevicesParameters.peerArrayId))) {
            // Thrown when no pair has this peer id, including when the cluster has no pairs at
            // all.
            throw new SolidFireSraException(ErrorDefinitionInfo.PEER_ARRAYID_NOT_FOUND);
        }

        // The prefix is only logged here; it is passed unchanged, possibly null or empty, to
        // getPairedVolumes below.
        if (connection.getVolumePrefix() != null && !connection.getVolumePrefix().isEmpty()) {
            logger.info(String.format("Filtering volumes with prefix: %s", connection.getVolumePrefix()));
        }

        VolumeService volumeService = infoService.GetService(VolumeService.class);

        // Get an array of Volume objects that are paired with the peer array.
        Volume[] volumes = volumeService.getPairedVolumes(
                command.discoverDevicesParameters.peerArrayId,
                connection.getVolumePrefix());

        // Volumes with multiple pairings are skipped, so remove those from the list.
        volumes = filterVolumesWithMultiplePairs(volumes, response);

        ReplicationService replService = infoService.GetService(ReplicationService.class);

        // Get the identity of each volume
        Map<Volume, Optional<Identity>> identities = replService.getIdentitiesPerVolume(volumes);

        response.replicatedDevices.initiatorGroups = replService.getInitiatorGroups(volumes);
        response.replicatedDevices.sourceDevices = getSourceDevices(volumes, identities,
                command.discoverDevicesParameters.peerArrayId);
        response.replicatedDevices.targetDevices = getTargetDevices(volumes, identities);

        logger.info("COMPLETE: Discovery of SolidFire devices has completed.");

        return response;
    }

    /**
     * Filter out any volumes that have multiple pairings.
     * @param volumes
     * @param response
     * @return
     */
    private Volume[] filterVolumesWithMultiplePairs(@NotNull Volume[] volumes,
                                                    @NotNull Response response) {
        // return only volumes that have at most 1 pair, and add warnings for those that do not.
        return Arrays.stream(volumes)
                .filter(v -> {
                    // Only a count above one is dropped, so volumes with zero or one pair are
                    // kept. For example, a volume with two pairs is removed and produces one
                    // warning.
                    if (v.getVolumePairs().length > 1) {
                        logger.warn(String.format("Ignoring SolidFire volume [%d] " +
                                "because it is configured with multiple volume pairs", v.getId()));
                        // The cluster id is null, so the warning carries only the volume id.
                        AddWarningToResponse(response, WarningDefinitionInfo.VOLUME_SKIPPED_MULTIPLE_PAIRS, null, Optional.of(v.getId()));
                        return false;
                    } else {
                        return true;
                    }
                })
                .toArray(Volume[]::new);
    }

    // Get the source device array object
    private SourceDevice[] getSourceDevices(@NotNull Volume[] volumes,
                                            @NotNull Map<Volume, Optional<Identity>> identities,
                                            @NotNull String peerArrayId) {
        // Active replication sources are reported read-write with their identity, while demoted
        // sources below are reported read-only without one.
        Stream<SourceDevice> sourceDevices = Arrays.stream(volumes)
                .filter(Volume::isReplicationSource)
                .map(v -> {
                    logger.info(String.format("Discovered source SolidFire volume: [%d]", v.getId()));
                    SourceDevice device = new SourceDevice();
                    device.id = Long.toString(v.getId());
                    device.state = DeviceState.ReadWrite;
                    device.name = v.getName();

                    device.targetDevice = new TargetDevice();
                    // The paired target key for the requested peer links this source to its target
                    // device on that cluster.
                    device.targetDevice.key = v.getPairedTargetKey(peerArrayId);

                    // A volume missing from the map leaves identity unset, and a present but empty
                    // Optional sets it to null; either way the device has no identity.
                    if (identities.containsKey(v)) {
                        Optional<Identity> identity = identities.get(v);
                        device.identity = identity.isPresent() ? identity.get() : null;
                    }
                    return device;
                });

        Stream<SourceDevice> demotedSourceDevices = Arrays.stream(volumes)
                .filter(Volume::isDemotedSource)
                .map(v -> {
                    logger.info(String.format("Discovered demoted source SolidFire volume: [%d]", v.getId()));
                    SourceDevice device = new SourceDevice();
                    device.id = Long.toString(v.getId());
                    device.state = DeviceState.ReadOnly;
                    device.name = v.getName();

                    device.targetDevice = new TargetDevice();
                    device.targetDevice.key = v.getPairedTargetKey(peerArrayId);

                    return device;
                });

        // Active sources come before demoted ones in the result.
        SourceDevice[] retval = Stream.concat(sourceDevices, demotedSourceDevices).toArray(SourceDevice[]::new);
        // An empty result becomes null rather than a zero-length array.
        return retval.length == 0 ? null : retval;
    }

    // Get the target device array object
    private TargetDevice[] getTargetDevices(@NotNull Volume[] volumes,
                                            @NotNull Map<Volume, Optional<Identity>> identities) {
        // Plain replication targets carry only a key and a name, with no id, state or identity.
        // Promoted targets below also get an id, a read-write state and an identity.
        Stream<TargetDevice> targetDevices = Arrays.stream(volumes)
                .filter(Volume::isReplicationTarget)
                .map(v -> {
                    logger.info(String.format("Discovered target SolidFire volume: [%d]", v.getId()));

                    TargetDevice device = new TargetDevice();
                    // Targets use their own target key, whereas sources use the key of their
                    // paired target on the peer.
                    device.key = v.getTargetKey();
                    device.name = v.getName();
                    return device;
                });

        Stream<TargetDevice> promotedTargetDevices = Arrays.stream(volumes)
                .filter(Volume::isPromotedTarget)
                .map(v -> {
                    logger.info(String.format("Discovered promoted target SolidFire volume: [%d]", v.getId()));
                    TargetDevice device = new TargetDevice();
                    device.key = v.getTargetKey();
                    device.id = Long.toString(v.getId());
                    device.state = DeviceState.ReadWrite;
                    device.name = v.getName();

                    // Same identity rule as for sources: missing or empty leaves the device
                    // without an identity.
                    if (identities.containsKey(v)) {
                        Optional<Identity> identity = identities.get(v);
                        device.identity = identity.isPresent() ? identity.get() : null;
                    }

                    return device;
                });

        TargetDevice[] retval = Stream.concat(targetDevices, promotedTargetDevices).toArray(TargetDevice[]::new);
        // As with sources, an empty result is returned as null.
        return retval.length == 0 ? null : retval;
    }
}
