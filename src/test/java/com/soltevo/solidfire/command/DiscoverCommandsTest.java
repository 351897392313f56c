/*
 * Checks discoverArrays and discoverDevices from both the protected and the recovery side, along
 * with the error codes for bad connections and wrong array IDs. A test that needs a different
 * cluster layout first changes the temporary copy through editClusters, so every case starts from
 * the unchanged example.
 */
package com.soltevo.solidfire.command;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.soltevo.solidfire.SraTestBase;

import org.junit.Test;

public class DiscoverCommandsTest extends SraTestBase {

    /**
     * arrayId must name the cluster at the connected MVIP and peerArrayId must name its peer, as
     * discoverDevicesChecksTheArrayIds shows when either one is wrong.
     */
    private static String devices(String arrayId, String peerArrayId) {
        return "<DiscoverDevicesParameters><ArrayId>" + arrayId + "</ArrayId><PeerArrayId>" + peerArrayId
                + "</PeerArrayId></DiscoverDevicesParameters>";
    }

    @Test
    public void discoverArraysAnswersTheLocalClusterWithItsPeer() throws Exception {
        run("discoverArrays", PROTECTED_MVIP, "");
        assertEquals(P, xpath("//Array/@id"));
        assertEquals("site-a", xpath("//Array/Name"));
        assertEquals("SF4805", xpath("//Array/Model/Name"));
        assertEquals("12.3.0.958", xpath("//Array/ReplicationSoftware/Version"));
        assertEquals(R, xpath("//Array/PeerArrays/PeerArray/@id"));

        // Run from the other cluster, the roles swap, so each side reports the other as its peer.
        run("discoverArrays", RECOVERY_MVIP, "");
        assertEquals(R, xpath("//Array/@id"));
        assertEquals(P, xpath("//Array/PeerArrays/PeerArray/@id"));
    }

    @Test
    public void discoverArraysWithoutClusterPairsAnswers1023() throws Exception {
        // Empties clusterPairs on the first cluster in the file; after that, discoverArrays on the
        // protected side answers 1023.
        editClusters(all -> all.get(0).getAsJsonObject().add("clusterPairs", new JsonArray()));
        run("discoverArrays", PROTECTED_MVIP, "");
        assertEquals("1023", errorCode());
    }

    @Test
    public void discoverDevicesOnTheProtectedSiteListsSourcesWithIdentities() throws Exception {
        run("discoverDevices", PROTECTED_MVIP, devices(P, R));
        // All four sources are read-write, and the source side writes no TargetDevices element.
        assertEquals("4", xpath("count(//SourceDevices/SourceDevice[@state='read-write'])"));
        assertEquals("0", xpath("count(//TargetDevices)"));
        // A target key is the peer array ID, a colon, and the peer volume ID.
        assertEquals(R + ":101", xpath("//SourceDevice[@id='1']/TargetDevice/@key"));
        // iSCSI: the volume's IQN; FC: each port WWPN of the cluster with the LUN assigned in the group
        assertEquals("iqn.2010-01.example.site-a:vm-ds-01.1",
                xpath("//SourceDevice[@id='1']/Identity/Lun[@initiatorGroupId='esx-a-iscsi:1']/@target"));
        // The two FC Lun entries are joined with a space, so one assert checks both values and
        // their order.
        assertEquals("5f:47:ac:c0:00:00:a0:01 5f:47:ac:c0:00:00:a0:02",
                xpath("//SourceDevice[@id='1']/Identity/Lun[@initiatorGroupId='esx-a-fc:2'][1]/@target") + " "
                + xpath("//SourceDevice[@id='1']/Identity/Lun[@initiatorGroupId='esx-a-fc:2'][2]/@target"));
        // Each initiator group is reported separately with the type of its initiators; the Lun
        // entries refer to it through initiatorGroupId.
        assertEquals("FC", xpath("//InitiatorGroup[@id='esx-a-fc:2']/Initiator/@type"));
        assertEquals("iSCSI", xpath("//InitiatorGroup[@id='esx-a-iscsi:1']/Initiator/@type"));
    }

    @Test
    public void discoverDevicesOnTheRecoverySiteListsTargets() throws Exception {
        run("discoverDevices", RECOVERY_MVIP, devices(R, P));
        assertEquals("4", xpath("count(//TargetDevices/TargetDevice)"));
        // On the recovery side, targets are looked up by key.
        assertEquals("vm-ds-03", xpath("//TargetDevice[@key='" + R + ":103']/Name"));
        assertEquals("0", xpath("count(//SourceDevices)"));
    }

    @Test
    public void discoverDevicesSkipsVolumesPairedTwiceAndFiltersByPrefix() throws Exception {
        editClusters(all -> {
            // Copies the first pair of the first volume into that volume's own volumePairs, so the
            // volume ends up paired twice.
            JsonArray pairs = all.get(0).getAsJsonObject().getAsJsonArray("volumes").get(0).getAsJsonObject()
                    .getAsJsonArray("volumePairs");
            pairs.add(pairs.get(0).deepCopy());
        });
        run("discoverDevices", PROTECTED_MVIP, devices(P, R));
        // Warning 2003 names the skipped volume 1 in a VolumeId element, matched by local name so
        // its namespace does not matter.
        assertEquals("2003", xpath("/Response/Warnings/Warning/@code"));
        assertEquals("1", xpath("/Response/Warnings/Warning/*[local-name()='VolumeId']"));
        // Volume 1 is left out, and the remaining sources come back as 2, 3 and 4, in order.
        assertEquals("2 3 4", xpath("//SourceDevice[1]/@id") + " " + xpath("//SourceDevice[2]/@id") + " "
                + xpath("//SourceDevice[3]/@id"));

        // The volumePrefix opaque goes inside the Connection after Password; with it, only names
        // starting with db- are listed, which here is volume 4 alone.
        run("discoverDevices", connection(PROTECTED_MVIP).replace("</Password>",
                "</Password><Opaques><Opaque id=\"volumePrefix\">db-</Opaque></Opaques>") + devices(P, R));
        assertEquals("4", xpath("//SourceDevice/@id"));
        assertEquals("1", xpath("count(//SourceDevice)"));
    }

    @Test
    public void connectionErrorsAreMappedToTheirCodes() throws Exception {
        // Each case changes one thing in the connection: the password, an address with no cluster
        // behind it, an address that is not a valid host name, and the Connection id.
        run("discoverArrays", connection(PROTECTED_MVIP).replace(">solidfire<", ">wrong<"));
        assertEquals("1001", errorCode());
        run("discoverArrays", "127.0.0.99", "");
        assertEquals("1004", errorCode());
        run("discoverArrays", "not a host!", "");
        assertEquals("1008", errorCode());
        run("discoverArrays", connection(PROTECTED_MVIP).replace("sfConnection", "otherConnection"));
        assertEquals("1007", errorCode());
    }

    @Test
    public void discoverDevicesChecksTheArrayIds() throws Exception {
        // An ArrayId naming the other cluster answers 1010; an unknown PeerArrayId answers 1011.
        run("discoverDevices", PROTECTED_MVIP, devices(R, R));
        assertEquals("1010", errorCode());
        run("discoverDevices", PROTECTED_MVIP, devices(P, "site-c:1234"));
        assertEquals("1011", errorCode());
    }
}
