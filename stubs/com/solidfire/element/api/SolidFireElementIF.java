// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

/**
 * The Element API calls of a SolidFire cluster that this adapter makes.
 */
public interface SolidFireElementIF {

    GetClusterInfoResult getClusterInfo();

    GetClusterVersionInfoResult getClusterVersionInfo();

    ListActiveNodesResult listActiveNodes();

    ListClusterPairsResult listClusterPairs();

    ListFibreChannelPortInfoResult listFibreChannelPortInfo();

    ListVolumesResult listVolumes(ListVolumesRequest request);

    ListSnapshotsResult listSnapshots(ListSnapshotsRequest request);

    ListVolumeAccessGroupsResult listVolumeAccessGroups(ListVolumeAccessGroupsRequest request);

    CreateVolumeAccessGroupResult createVolumeAccessGroup(CreateVolumeAccessGroupRequest request);

    VolumeAccessGroup addVolumesToVolumeAccessGroup(AddVolumesToVolumeAccessGroupRequest request);

    VolumeAccessGroup removeVolumesFromVolumeAccessGroup(RemoveVolumesFromVolumeAccessGroupRequest request);

    GetVolumeAccessGroupLunAssignmentsResult getVolumeAccessGroupLunAssignments(long volumeAccessGroupID);

    CreateSnapshotResult createSnapshot(CreateSnapshotRequest request);

    void deleteSnapshot(long snapshotID);

    CloneVolumeResult cloneVolume(CloneVolumeRequest request);

    GetAsyncResultResult getAsyncResult(long asyncHandle);

    void deleteVolume(long volumeID);

    Volume modifyVolume(ModifyVolumeRequest request);

    Volume modifyVolumePair(ModifyVolumePairRequest request);

    Volume rollbackToSnapshot(RollbackToSnapshotRequest request);
}
