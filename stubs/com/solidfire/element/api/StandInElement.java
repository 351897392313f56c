// Stand-in for the SolidFire clusters (see README): a storage device this machine does not have.
package com.solidfire.element.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solidfire.core.client.ApiException;
import com.solidfire.core.client.ApiServerException;
import com.solidfire.core.javautil.Optional;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * Serves the Element API of one cluster from the clusters in the JSON file named by the system
 * property solidfire.clusters. Each call reads the file and writes its changes back, so the state
 * carries from one SRA run to the next. The clusters hold no volume data: clones, snapshots and
 * rollbacks change only the records.
 */
public class StandInElement implements SolidFireElementIF {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * A cluster as the file holds it.
     */
    static class Cluster extends ClusterInfo {
        String username;
        String password;
        String version;
        Node[] nodes = {};
        PairedCluster[] clusterPairs = {};
        List<Volume> volumes = new ArrayList<>();
        List<Snapshot> snapshots = new ArrayList<>();
        List<VolumeAccessGroup> volumeAccessGroups = new ArrayList<>();
    }

    private final Path file = Paths.get(System.getProperty("solidfire.clusters"));
    private final String mvip;
    private Cluster[] clusters;

    public StandInElement(String mvip, String username, String password) {
        this.mvip = mvip;
        Cluster cluster = load();
        if (!cluster.username.equals(username) || !cluster.password.equals(password)) {
            throw new ApiException("401 Unauthorized");
        }
    }

    private Cluster load() {
        try (Reader reader = Files.newBufferedReader(file)) {
            clusters = GSON.fromJson(reader, Cluster[].class);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return clusterAt(mvip);
    }

    private void save() {
        try {
            Files.write(file, GSON.toJson(clusters).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private Cluster clusterAt(String address) {
        return Arrays.stream(clusters).filter(c -> c.mvip.equals(address)).findFirst()
                .orElseThrow(() -> new ApiException("Connection refused: no SolidFire cluster at " + address));
    }

    private static <T> T find(Collection<T> items, Predicate<T> match, String what) {
        return items.stream().filter(match).findFirst()
                .orElseThrow(() -> new ApiServerException(what + " does not exist"));
    }

    private static Volume volume(Cluster cluster, long volumeID) {
        return find(cluster.volumes, v -> v.volumeID == volumeID, "Volume " + volumeID);
    }

    private static Snapshot snapshot(Cluster cluster, long snapshotID, Predicate<Snapshot> match) {
        return find(cluster.snapshots, match.and(s -> s.snapshotID == snapshotID), "Snapshot " + snapshotID);
    }

    private static VolumeAccessGroup group(Cluster cluster, long volumeAccessGroupID) {
        return find(cluster.volumeAccessGroups, g -> g.volumeAccessGroupID == volumeAccessGroupID,
                "Volume access group " + volumeAccessGroupID);
    }

    private static <T> T value(Optional<T> option, T fallback) {
        return option != null && option.isPresent() ? option.get() : fallback;
    }

    private static long nextId(Stream<Long> ids) {
        return ids.mapToLong(Long::longValue).max().orElse(0) + 1;
    }

    private static Snapshot addSnapshot(Cluster cluster, long volumeID, String name, String createTime,
            Map<String, Object> attributes) {
        Snapshot snapshot = new Snapshot();
        snapshot.snapshotID = nextId(cluster.snapshots.stream().map(s -> s.snapshotID));
        snapshot.volumeID = volume(cluster, volumeID).volumeID;
        snapshot.name = name;
        snapshot.createTime = createTime;
        snapshot.attributes = attributes;
        cluster.snapshots.add(snapshot);
        return snapshot;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    @Override
    public GetClusterInfoResult getClusterInfo() {
        return new GetClusterInfoResult(load());
    }

    @Override
    public GetClusterVersionInfoResult getClusterVersionInfo() {
        return new GetClusterVersionInfoResult(load().version);
    }

    @Override
    public ListActiveNodesResult listActiveNodes() {
        return new ListActiveNodesResult(load().nodes);
    }

    @Override
    public ListClusterPairsResult listClusterPairs() {
        return new ListClusterPairsResult(Arrays.stream(load().clusterPairs)
                .map(p -> {
                    Cluster peer = clusterAt(p.mvip);
                    return new PairedCluster(p.clusterPairID, peer.name, peer.mvip);
                })
                .toArray(PairedCluster[]::new));
    }

    @Override
    public ListFibreChannelPortInfoResult listFibreChannelPortInfo() {
        Map<String, NodeFibreChannelPortInfo> info = new TreeMap<>();
        for (Node node : load().nodes) {
            info.put(Long.toString(node.nodeID), new NodeFibreChannelPortInfo(node));
        }
        return new ListFibreChannelPortInfoResult(info);
    }

    @Override
    public ListVolumesResult listVolumes(ListVolumesRequest request) {
        // The request is not read, so every volume record of the cluster comes back, unlike the
        // Element API's ListVolumes, which narrows its list by request fields such as a starting
        // volume ID, a limit or pairing.
        return new ListVolumesResult(load().volumes.toArray(new Volume[0]));
    }

    @Override
    public ListSnapshotsResult listSnapshots(ListSnapshotsRequest request) {
        return new ListSnapshotsResult(load().snapshots.stream()
                .filter(s -> !request.volumeID.isPresent() || s.volumeID.equals(request.volumeID.get()))
                .toArray(Snapshot[]::new));
    }

    @Override
    public ListVolumeAccessGroupsResult listVolumeAccessGroups(ListVolumeAccessGroupsRequest request) {
        // The request is not read, so all groups come back, unlike the Element API, where
        // ListVolumeAccessGroups can start at a given group ID and stop at a limit.
        return new ListVolumeAccessGroupsResult(load().volumeAccessGroups.toArray(new VolumeAccessGroup[0]));
    }

    @Override
    public CreateVolumeAccessGroupResult createVolumeAccessGroup(CreateVolumeAccessGroupRequest request) {
        Cluster cluster = load();
        VolumeAccessGroup group = new VolumeAccessGroup();
        group.volumeAccessGroupID = nextId(cluster.volumeAccessGroups.stream().map(g -> g.volumeAccessGroupID));
        group.name = request.name;
        group.initiators = value(request.initiators, group.initiators);
        cluster.volumeAccessGroups.add(group);
        save();
        return new CreateVolumeAccessGroupResult(group);
    }

    /**
     * Each added volume takes the lowest LUN that is free in the group.
     */
    @Override
    public VolumeAccessGroup addVolumesToVolumeAccessGroup(AddVolumesToVolumeAccessGroupRequest request) {
        Cluster cluster = load();
        VolumeAccessGroup group = group(cluster, request.volumeAccessGroupID);
        for (Long volumeID : request.volumes) {
            volume(cluster, volumeID);
            if (!group.volumes.contains(volumeID)) {
                Set<Long> used = group.lunAssignments.stream().map(a -> a.lun).collect(Collectors.toSet());
                long lun = LongStream.iterate(0, l -> l + 1).filter(l -> !used.contains(l)).findFirst().getAsLong();
                group.volumes.add(volumeID);
                group.lunAssignments.add(new LunAssignment(volumeID, lun));
            }
        }
        save();
        return group;
    }

    @Override
    public VolumeAccessGroup removeVolumesFromVolumeAccessGroup(RemoveVolumesFromVolumeAccessGroupRequest request) {
        Cluster cluster = load();
        VolumeAccessGroup group = group(cluster, request.volumeAccessGroupID);
        List<Long> removed = Arrays.asList(request.volumes);
        group.volumes.removeAll(removed);
        group.lunAssignments.removeIf(a -> removed.contains(a.volumeID));
        save();
        return group;
    }

    @Override
    public GetVolumeAccessGroupLunAssignmentsResult getVolumeAccessGroupLunAssignments(long volumeAccessGroupID) {
        return new GetVolumeAccessGroupLunAssignmentsResult(group(load(), volumeAccessGroupID));
    }

    /**
     * With remote replication, each unpaused pair of the volume copies the snapshot to its remote
     * volume on the peer cluster, and both copies are present for that pair.
     */
    @Override
    public CreateSnapshotResult createSnapshot(CreateSnapshotRequest request) {
        Cluster cluster = load();
        String createTime = now();
        Snapshot snapshot = addSnapshot(cluster, request.volumeID, value(request.name, createTime), createTime,
                value(request.attributes, null));
        if (value(request.enableRemoteReplication, false)) {
            for (VolumePair pair : volume(cluster, request.volumeID).volumePairs) {
                if (!pair.paused) {
                    PairedCluster clusterPair = find(Arrays.asList(cluster.clusterPairs),
                            p -> p.clusterPairID == pair.clusterPairID, "Cluster pair " + pair.clusterPairID);
                    Snapshot copy = addSnapshot(clusterAt(clusterPair.mvip), pair.remoteVolumeID, snapshot.name,
                            createTime, snapshot.attributes);
                    SnapshotRemoteStatus present = new SnapshotRemoteStatus(pair.volumePairUUID, "Present");
                    snapshot.remoteStatuses.add(present);
                    copy.remoteStatuses.add(present);
                }
            }
        }
        save();
        return new CreateSnapshotResult(snapshot.snapshotID);
    }

    @Override
    public void deleteSnapshot(long snapshotID) {
        Cluster cluster = load();
        cluster.snapshots.remove(snapshot(cluster, snapshotID, s -> true));
        save();
    }

    /**
     * The clone is a new volume with no pairs; its async handle is its volume ID.
     */
    @Override
    public CloneVolumeResult cloneVolume(CloneVolumeRequest request) {
        Cluster cluster = load();
        Volume source = volume(cluster, request.volumeID);
        Long snapshotID = value(request.snapshotID, null);
        if (snapshotID != null) {
            snapshot(cluster, snapshotID, s -> s.volumeID == request.volumeID);
        }
        Volume clone = new Volume();
        clone.volumeID = nextId(cluster.volumes.stream().map(v -> v.volumeID));
        clone.name = request.name;
        clone.iqn = source.iqn.replaceFirst(":.*", ":" + request.name.toLowerCase() + "." + clone.volumeID);
        clone.access = value(request.access, source.access);
        clone.attributes = value(request.attributes, null);
        cluster.volumes.add(clone);
        save();
        return new CloneVolumeResult(clone.volumeID, clone.volumeID);
    }

    /**
     * A clone copies no data here, so its task is complete once the clone exists.
     */
    @Override
    public GetAsyncResultResult getAsyncResult(long asyncHandle) {
        volume(load(), asyncHandle);
        return new GetAsyncResultResult("complete");
    }

    @Override
    public void deleteVolume(long volumeID) {
        Cluster cluster = load();
        // The record is removed at once, unlike the Element API, where DeleteVolume only marks the
        // volume deleted so that it can be restored until it is purged.
        cluster.volumes.remove(volume(cluster, volumeID));
        save();
    }

    @Override
    public Volume modifyVolume(ModifyVolumeRequest request) {
        Cluster cluster = load();
        Volume volume = volume(cluster, request.volumeID);
        // Only the access mode is applied. Other settings that ModifyVolume changes in the Element
        // API, such as size, QoS or attributes, are ignored by this stub even when the request
        // sets them.
        volume.access = value(request.access, volume.access);
        save();
        return volume;
    }

    @Override
    public Volume modifyVolumePair(ModifyVolumePairRequest request) {
        Cluster cluster = load();
        Volume volume = volume(cluster, request.volumeID);
        if (volume.volumePairs.length == 0) {
            throw new ApiServerException("Volume pair of volume " + request.volumeID + " does not exist");
        }
        for (VolumePair pair : volume.volumePairs) {
            pair.paused = value(request.pausedManual, pair.paused);
        }
        save();
        return volume;
    }

    @Override
    public Volume rollbackToSnapshot(RollbackToSnapshotRequest request) {
        Cluster cluster = load();
        Volume volume = volume(cluster, request.volumeID);
        snapshot(cluster, request.snapshotID, s -> s.volumeID == request.volumeID);
        if (request.saveCurrentState) {
            String createTime = now();
            addSnapshot(cluster, request.volumeID, createTime, createTime, null);
        }
        save();
        return volume;
    }
}
