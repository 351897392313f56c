/*
 * Drives the replication workflow over the example clusters: sync checkpoints, test failover,
 * prepareFailover and failover, then either the reverse or the restore sequence. Each command is a
 * separate Controller.main call that reads and writes the temporary clusters file, so state passes
 * from one command to the next through that file. Each test therefore first runs the commands its
 * subject depends on. refuse installs an Element API factory whose clients throw
 * ApiServerException on chosen calls to the recovery cluster, which exercises per-device failure
 * handling. acceptAllCalls restores the normal factory after each test, so refusals do not carry
 * into the next one.
 */
package com.soltevo.solidfire.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solidfire.client.ElementFactory;
import com.solidfire.core.client.ApiServerException;
import com.solidfire.element.api.CreateSnapshotRequest;
import com.solidfire.element.api.CreateSnapshotResult;
import com.solidfire.element.api.ModifyVolumePairRequest;
import com.solidfire.element.api.StandInElement;
import com.solidfire.element.api.Volume;
import com.soltevo.solidfire.SraTestBase;
import com.soltevo.solidfire.service.StorageServiceBase;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntPredicate;

import org.junit.After;
import org.junit.Test;

/**
 * The SRM workflow on the protected site P and the recovery site R, one command per process as SRM runs them;
 * each test chains the commands that its command needs before it.
 */
public class ReplicationWorkflowTest extends SraTestBase {

    /**
     * On the protected side, sources are named by plain volume ID; device 4 is kept out of the
     * workflow.
     */
    private static final String SOURCE_DEVICES = "<SourceDevices><SourceDevice id=\"1\"/><SourceDevice id=\"2\"/>"
            + "<SourceDevice id=\"3\"/></SourceDevices>";
    private static final String DEVICES = "<Devices><Device id=\"1\"/><Device id=\"2\"/><Device id=\"3\"/></Devices>";
    /**
     * The same three volumes seen from the recovery side, named by their target keys.
     */
    private static final String TARGET_DEVICES = "<Devices><Device id=\"" + R + ":101\"/><Device id=\"" + R
            + ":102\"/><Device id=\"" + R + ":103\"/></Devices>";

    // Access groups as SRM sends them: 101 goes to an ESX host with a volume access group, 102 and 103 to a new one
    private static final String FAILOVER_PARAMETERS = "<ArrayId>" + R + "</ArrayId><AccessGroups>"
            + "<AccessGroup id=\"esx-b\"><Initiator id=\"iqn.1998-01.com.vmware:esx-b-01\" type=\"iSCSI\"/></AccessGroup>"
            + "<AccessGroup id=\"esx-c\"><Initiator id=\"iqn.1998-01.com.vmware:esx-c-01\" type=\"iSCSI\"/></AccessGroup>"
            + "</AccessGroups><TargetDevices>" + target(101, "esx-b") + target(102, "esx-c") + target(103, "esx-c")
            + "</TargetDevices>";

    /**
     * Builds one TargetDevice element asking for volume volumeId on R to be presented to the named
     * access group.
     */
    private static String target(int volumeId, String accessGroup) {
        return "<TargetDevice key=\"" + R + ":" + volumeId + "\"><AccessGroups><AccessGroup id=\"" + accessGroup
                + "\"/></AccessGroups></TargetDevice>";
    }

    /**
     * Wraps the array IDs and the device list in the element named by name; callers pass P then R
     * from the protected side, and R then P from the recovery side.
     */
    private static String parameters(String name, String arrayId, String peerArrayId, String devices) {
        return "<" + name + "><ArrayId>" + arrayId + "</ArrayId><PeerArrayId>" + peerArrayId + "</PeerArrayId>"
                + devices + "</" + name + ">";
    }

    /**
     * Sync commands run on P, with P as ArrayId and R as the peer.
     */
    private void syncOnce(String sourceDevices) throws Exception {
        run("syncOnce", PROTECTED_MVIP, parameters("SyncOnceParameters", P, R, sourceDevices));
    }

    /**
     * Unlike the other parameter elements, prepareFailover takes only the local ArrayId and no
     * PeerArrayId.
     */
    private void prepareFailover(String sourceDevices) throws Exception {
        run("prepareFailover", PROTECTED_MVIP, "<PrepareFailoverParameters><ArrayId>" + P + "</ArrayId>"
                + sourceDevices + "</PrepareFailoverParameters>");
    }

    /**
     * failover always prepares devices 1 to 3 on P before failing over on R, so the sources are
     * demoted before the targets are promoted.
     */
    private void failover() throws Exception {
        prepareFailover(SOURCE_DEVICES);
        run("failover", RECOVERY_MVIP, "<FailoverParameters>" + FAILOVER_PARAMETERS + "</FailoverParameters>");
    }

    /** From the next command on, the recovery site refuses the calls of the given method whose number, from 1, is refused. */
    private static void refuse(String method, IntPredicate refused) {
        // There is one counter per refuse call, shared by every client the factory creates, so
        // call numbers keep counting across clients and commands until the factory is replaced.
        AtomicInteger calls = new AtomicInteger();
        // The factory is static state in StorageServiceBase, so it stays in force for every later
        // command until acceptAllCalls or another refuse replaces it.
        StorageServiceBase.setElementApiFactory((mvip, username, password, verifySsl) -> new StandInElement(mvip, username, password) {
            private void check(String called) {
                // Short-circuiting means the counter only moves for calls to the chosen method on
                // the recovery MVIP, so calls to P and calls to other methods do not shift the
                // numbering; the first matching call tests as 1.
                if (mvip.equals(RECOVERY_MVIP) && called.equals(method) && refused.test(calls.incrementAndGet())) {
                    // Thrown before super is reached, so a refused call leaves the cluster
                    // unchanged.
                    throw new ApiServerException(called + " refused");
                }
            }

            @Override
            public Volume modifyVolumePair(ModifyVolumePairRequest request) {
                check("modifyVolumePair");
                return super.modifyVolumePair(request);
            }

            @Override
            public CreateSnapshotResult createSnapshot(CreateSnapshotRequest request) {
                check("createSnapshot");
                return super.createSnapshot(request);
            }
        });
    }

    @After
    public void acceptAllCalls() {
        // ElementFactory::create takes the same parameters as the lambda in refuse, and gives back
        // clients that refuse nothing.
        StorageServiceBase.setElementApiFactory(ElementFactory::create);
    }

    /**
     * Reads the current clusters file as text, so asserts can check which names the commands left
     * behind.
     */
    private String clustersFile() throws Exception {
        return new String(Files.readAllBytes(clusters));
    }

    /** The IDs (SourceDevice) or keys (TargetDevice) of the devices that discoverDevices reports in that role. */
    private String discovered(String mvip, String arrayId, String peerArrayId, String role) throws Exception {
        // This is a new command, so it replaces the response that earlier asserts read.
        run("discoverDevices", mvip, "<DiscoverDevicesParameters><ArrayId>" + arrayId + "</ArrayId><PeerArrayId>"
                + peerArrayId + "</PeerArrayId></DiscoverDevicesParameters>");
        StringBuilder ids = new StringBuilder();
        String devices = "//" + role + "s/" + role;
        // The count is read first because evaluating a node set as a string gives only its first
        // node; the loop then reads each node by position, starting at 1. For example, three
        // targets give "k1 k2 k3".
        int count = Integer.parseInt(xpath("count(" + devices + ")"));
        for (int i = 1; i <= count; i++) {
            // Sources are identified by id and targets by key, so the attribute read follows the
            // role.
            ids.append(i > 1 ? " " : "").append(xpath(devices + "[" + i + "]/@" + (role.equals("SourceDevice") ? "id" : "key")));
        }
        return ids.toString();
    }

    @Test
    public void syncOnceStartsACheckpointPerAsyncDevice() throws Exception {
        syncOnce(SOURCE_DEVICES);
        // snapshot 1 of the example is the only one on P, so each checkpoint is a new snapshot ID
        assertEquals("inProgress", xpath("//SourceDevice[@id='1']/DeviceSync/@status"));
        // The two async devices take new snapshot IDs 2 and 3, in device order.
        assertEquals("2", xpath("//SourceDevice[@id='1']/DeviceSync/@id"));
        assertEquals("3", xpath("//SourceDevice[@id='3']/DeviceSync/@id"));
        // Device 2 makes no snapshot: it answers complete at once, with an ID of NULLSYNC-
        // followed by its device ID, because it is a Sync pair (see the paused-pair case below).
        assertEquals("NULLSYNC-2", xpath("//SourceDevice[@id='2']/DeviceSync/@id"));
        assertEquals("complete", xpath("//SourceDevice[@id='2']/DeviceSync/@status"));

        // a checkpoint still in progress is answered again, with a warning, instead of a second one
        syncOnce(SOURCE_DEVICES);
        assertEquals("2", xpath("//SourceDevice[@id='1']/DeviceSync/@id"));
        // The repeat keeps ID 2 for device 1 instead of making snapshot 4, and adds warning 500 to
        // that device.
        assertEquals("500", xpath("//SourceDevice[@id='1']/Warnings/Warning/@code"));
    }

    @Test
    public void querySyncStatusCompletesReplicatedCheckpoints() throws Exception {
        syncOnce("<SourceDevices><SourceDevice id=\"1\"/></SourceDevices>");
        // The checkpoint ID is read back rather than assumed, then passed as syncId.
        String syncId = xpath("//SourceDevice[@id='1']/DeviceSync/@id");

        // Four cases in one command: a fresh checkpoint, device 2's NULLSYNC ID, a syncId with no
        // snapshot behind it, and a device ID not on the cluster. Each device gets its own answer,
        // so the two errors do not fail the other two devices.
        run("querySyncStatus", PROTECTED_MVIP, parameters("QuerySyncStatusParameters", P, R, "<SourceDevices>"
                + "<SourceDevice id=\"1\" syncId=\"" + syncId + "\"/><SourceDevice id=\"2\" syncId=\"NULLSYNC-2\"/>"
                + "<SourceDevice id=\"3\" syncId=\"999\"/><SourceDevice id=\"77\" syncId=\"2\"/></SourceDevices>"));
        assertEquals("complete", xpath("//SourceDevice[@id='1']/DeviceSync/@status"));
        // A complete checkpoint reports Progress 100.
        assertEquals("100", xpath("//SourceDevice[@id='1']/DeviceSync/Progress"));
        assertEquals("complete", xpath("//SourceDevice[@id='2']/DeviceSync/@status"));
        assertEquals("1014", xpath("//SourceDevice[@id='3']/Error/@code"));
        assertEquals("1013", xpath("//SourceDevice[@id='77']/Error/@code"));

        // the completed checkpoint was deleted from P, its replica stays on R
        run("querySyncStatus", PROTECTED_MVIP, parameters("QuerySyncStatusParameters", P, R,
                "<SourceDevices><SourceDevice id=\"1\" syncId=\"" + syncId + "\"/></SourceDevices>"));
        assertEquals("1014", xpath("//SourceDevice[@id='1']/Error/@code"));

        // a paused Sync pair is not in sync
        editClusters(all -> all.get(0).getAsJsonObject().getAsJsonArray("volumes").get(1).getAsJsonObject()
                .getAsJsonArray("volumePairs").get(0).getAsJsonObject().addProperty("paused", true));
        // The edit above pauses the first pair of the second volume in the first cluster, and the
        // same NULLSYNC query for device 2 then reports inProgress.
        run("querySyncStatus", PROTECTED_MVIP, parameters("QuerySyncStatusParameters", P, R,
                "<SourceDevices><SourceDevice id=\"2\" syncId=\"NULLSYNC-2\"/></SourceDevices>"));
        assertEquals("inProgress", xpath("//SourceDevice[@id='2']/DeviceSync/@status"));
    }

    @Test
    public void testFailoverStartUnmasksAClonePerTarget() throws Exception {
        // Runs on R alone, with the access groups and targets of FAILOVER_PARAMETERS; no prepare
        // step comes first.
        run("testFailoverStart", RECOVERY_MVIP, "<TestFailoverStartParameters>" + FAILOVER_PARAMETERS
                + "</TestFailoverStartParameters>");
        assertEquals("3", xpath("count(//TargetDevice/Snapshot/Identity/Lun)"));
        // Volume 101 goes to the existing volume access group that holds esx-b's initiator, shown
        // as name, colon and ID.
        assertEquals("esx-b-iscsi:1", xpath("//TargetDevice[@key='" + R + ":101']/Snapshot/Identity/Lun/@initiatorGroupId"));
        // no volume access group holds the initiator of esx-c, so one is made for 103 and 102 goes to it too
        assertEquals("esx-c:3", xpath("//TargetDevice[@key='" + R + ":103']/Snapshot/Identity/Lun/@initiatorGroupId"));
        assertEquals("esx-c:3", xpath("//TargetDevice[@key='" + R + ":102']/Snapshot/Identity/Lun/@initiatorGroupId"));
        // the SnapshotsOnly target is cloned from its latest replicated snapshot
        assertEquals("2026-12-01T00:00:00Z", xpath("//TargetDevice[@key='" + R + ":103']/Snapshot/RecoveryPoint/@time"));
        // 101 is not the SnapshotsOnly target, and it reports its recovery point as latest rather
        // than a time.
        assertEquals("latest", xpath("//TargetDevice[@key='" + R + ":101']/Snapshot/RecoveryPoint/@id"));
        // Clones appear in the file named SRA-TESTFAILOVER- followed by the volume ID; the next
        // check makes sure no name ends right after TESTFAILOVER.
        assertTrue(clustersFile().contains("SRA-TESTFAILOVER-101"));
        assertFalse(clustersFile().contains("TESTFAILOVER\""));
        // The status file must contain a progress update of 100.
        assertTrue(new String(Files.readAllBytes(statusFile)).contains(">100</ProgressUpdate>"));

        run("testFailoverStart", RECOVERY_MVIP, "<TestFailoverStartParameters>" + FAILOVER_PARAMETERS
                + "</TestFailoverStartParameters>");
        // Starting again while the clones from the first start still exist answers 1021.
        assertEquals("1021", errorCode());
    }

    @Test
    public void testFailoverStopRemovesTheClones() throws Exception {
        run("testFailoverStart", RECOVERY_MVIP, "<TestFailoverStartParameters>" + FAILOVER_PARAMETERS
                + "</TestFailoverStartParameters>");
        run("testFailoverStop", RECOVERY_MVIP, "<TestFailoverStopParameters>" + FAILOVER_PARAMETERS
                + "</TestFailoverStopParameters>");
        // Stop answers Success for all three targets and leaves no clone name in the file.
        assertEquals("3", xpath("count(//TargetDevice/Success)"));
        assertFalse(clustersFile().contains("SRA-TESTFAILOVER"));
    }

    @Test
    public void prepareFailoverDemotesAndMasksTheSources() throws Exception {
        prepareFailover(SOURCE_DEVICES);
        // All three sources succeed, and the file then holds an entry named SRA-FAILSAFE-DEV-3 for
        // device 3.
        assertEquals("3", xpath("count(//SourceDevice/Success)"));
        assertTrue(clustersFile().contains("SRA-FAILSAFE-DEV-3"));
        run("discoverDevices", PROTECTED_MVIP, "<DiscoverDevicesParameters><ArrayId>" + P + "</ArrayId><PeerArrayId>"
                + R + "</PeerArrayId></DiscoverDevicesParameters>");
        // After demotion, device 1 is read-only and has no Identity, so no initiator group sees
        // it; device 4, which was left out, stays read-write.
        assertEquals("read-only", xpath("//SourceDevice[@id='1']/@state"));
        assertEquals("0", xpath("count(//SourceDevice[@id='1']/Identity)"));
        assertEquals("read-write", xpath("//SourceDevice[@id='4']/@state"));
    }

    @Test
    public void prepareFailoverAnswersAMissingDeviceWithAnError() throws Exception {
        prepareFailover("<SourceDevices><SourceDevice id=\"1\"/><SourceDevice id=\"98\"/></SourceDevices>");
        assertEquals("1", xpath("count(//SourceDevice[@id='1']/Success)"));
        // Device 98 does not exist and answers 1022 by itself, while device 1 still succeeds.
        assertEquals("1022", xpath("//SourceDevice[@id='98']/Error/@code"));
    }

    @Test
    public void failoverPromotesTheTargets() throws Exception {
        failover();
        assertEquals("3", xpath("count(//TargetDevice[@state='read-write']/Identity/Lun)"));
        // A promoted target gains an id, its volume ID on R, in addition to its key.
        assertEquals("101", xpath("//TargetDevice[@key='" + R + ":101']/@id"));
        // The recovery point time is checked only for shape: a four-digit year first and Z at the
        // end.
        assertTrue(xpath("//TargetDevice[@key='" + R + ":101']/RecoveryPoint/@time").matches("\\d{4}-.*Z"));
        // Discovery on R still lists all four volumes as targets, with 104 first, and 101 now has
        // a read-write state and its id.
        assertEquals(R + ":104 " + R + ":101 " + R + ":102 " + R + ":103",
                discovered(RECOVERY_MVIP, R, P, "TargetDevice"));
        assertEquals("101", xpath("//TargetDevice[@key='" + R + ":101'][@state='read-write']/@id"));
    }

    /** Runs prepareFailover and failover on a fresh copy of the example, the recovery site refusing the given calls. */
    private void failoverRefusing(String method, IntPredicate refused) throws Exception {
        // Restores the example first, so each pass starts from the original layout rather than
        // from the previous pass's failover.
        copyClusters();
        // Refusals are set before both commands, but only calls on R are counted, so
        // prepareFailover, which connects to P, is unaffected.
        refuse(method, refused);
        failover();
    }

    @Test
    public void failoverLeavesTheDevicesThatAStepFailsForAsTargets() throws Exception {
        // the first pair cannot be suspended, or the first failsafe snapshot cannot be made: that device is not promoted
        for (String method : new String[] { "modifyVolumePair", "createSnapshot" }) {
            // Refusing only call 1 makes exactly one device fail and leaves two promoted; the
            // method name serves as the assert message, so a failure shows which pass broke.
            failoverRefusing(method, call -> call == 1);
            assertEquals(method, "1", xpath("count(//TargetDevice/Error)"));
            assertEquals(method, "2", xpath("count(//TargetDevice[@state='read-write'])"));
        }
        // no pair can be suspended
        failoverRefusing("modifyVolumePair", call -> true);
        // With every suspend refused, all three devices answer with an Error.
        assertEquals("3", xpath("count(//TargetDevice/Error)"));
    }

    @Test
    public void reverseReplicationSwapsTheDirection() throws Exception {
        failover();
        // The prepare step runs on P with the P-side device IDs; reverseReplication then runs on R
        // with the target keys.
        run("prepareReverseReplication", PROTECTED_MVIP,
                parameters("PrepareReverseReplicationParameters", P, R, DEVICES));
        assertEquals("3", xpath("count(//Device/Success)"));
        // no pair can be resumed
        refuse("modifyVolumePair", call -> true);
        run("reverseReplication", RECOVERY_MVIP, parameters("ReverseReplicationParameters", R, P, TARGET_DEVICES));
        assertEquals("3", xpath("count(//Device/Error)"));
        // Called directly to clear the refusal partway through the test; it runs again after the
        // test as well.
        acceptAllCalls();
        // Rerunning the same command after a full failure succeeds for all three devices, so the
        // failed attempt left them in a state that can be retried.
        run("reverseReplication", RECOVERY_MVIP, parameters("ReverseReplicationParameters", R, P, TARGET_DEVICES));
        assertEquals("3", xpath("count(//Device/Success)"));
        // No PROMOTED_TARGET text remains in the file once the direction is reversed.
        assertFalse(clustersFile().contains("PROMOTED_TARGET"));

        // The roles have swapped: R's 101 to 103 are now sources and P's 1 to 3 are targets.
        assertEquals("101 102 103", discovered(RECOVERY_MVIP, R, P, "SourceDevice"));
        assertEquals(P + ":1 " + P + ":2 " + P + ":3", discovered(PROTECTED_MVIP, P, R, "TargetDevice"));
    }

    @Test
    public void restoreReplicationKeepsTheOriginalDirection() throws Exception {
        failover();
        // Restore prepares on R with the target keys and completes on P with the device IDs, the
        // opposite sides from the reverse sequence.
        run("prepareRestoreReplication", RECOVERY_MVIP,
                parameters("PrepareRestoreReplicationParameters", R, P, TARGET_DEVICES));
        assertEquals("3", xpath("count(//Device/Success)"));
        run("restoreReplication", PROTECTED_MVIP, parameters("RestoreReplicationParameters", P, R, DEVICES));
        assertEquals("3", xpath("count(//Device/Success)"));

        // The original direction holds, with all four devices again listed as sources on P and as
        // targets on R.
        assertEquals("1 2 3 4", discovered(PROTECTED_MVIP, P, R, "SourceDevice"));
        assertEquals(R + ":101 " + R + ":102 " + R + ":103 " + R + ":104",
                discovered(RECOVERY_MVIP, R, P, "TargetDevice"));
    }
}
