package com.soltevo.solidfire.service;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.ClusterPair;
import com.soltevo.solidfire.model.WorldWideName;
import com.solidfire.element.api.ClusterInfo;
import com.solidfire.element.api.ListClusterPairsResult;
import com.solidfire.element.api.ListFibreChannelPortInfoResult;
import com.solidfire.element.api.Node;
import com.solidfire.element.api.SolidFireElementIF;

import java.util.Arrays;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Provides information regarding the primary cluster and deployment model.
 */
public class ClusterInfoService extends StorageServiceBase {
    
    /**
     * Create an instance of the ClusterInfoService for the specified cluster.
     * @param mvipAddress - The MVIP address of the SolidFire cluster.
     * @param username - The username to authenticate with the cluster.
     * @param password - The password to authenticate with the cluster.
     * @param verifySsl - Indicates whether to verify the cluster's SSL certificate.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public ClusterInfoService(@NotNull String mvipAddress, @NotNull String username, @NotNull String password, boolean verifySsl) throws SolidFireSraException {
        super(mvipAddress, username, password, verifySsl);
    }
    
    /**
     * Constructor used to share an existing Element API instance.
     * @param elementApi The shared Element API.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public ClusterInfoService(@NotNull SolidFireElementIF elementApi) throws SolidFireSraException {
        super(elementApi);
    }

    /**
     * Gets the version of services running on the cluster.
     * @return Version of the cluster.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public String getClusterVersion() throws SolidFireSraException {
        // With a null handler, only the standard mapping in HandleException applies to failures.
        return ExecuteApiFunction(api -> api.getClusterVersionInfo().getClusterVersion(), null);
    }

    /**
     * Gets the model of the SolidFire cluster.
     * @return Model of the cluster.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public String getClusterModel() throws SolidFireSraException {
        return ExecuteApiFunction(api -> {
            Node[] nodes = api.listActiveNodes().getNodes();
            // Takes the first active node whose node type starts with "SF", in the order the API
            // returns the nodes.
            Optional<Node> node = Arrays.stream(nodes).filter(n -> n.getPlatformInfo().getNodeType().startsWith("SF")).findFirst();
            if (node.isPresent()) {
                return node.get().getPlatformInfo().getNodeType();
            }

            // Returned when no active node matches, which includes an empty node list.
            return "[unknown]";
        }, null);
    }
    
    /**
     * Get the clusters that are paired to the primary cluster.
     * @return Clusters paired to the primary cluster.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public ClusterPair[] getClusterPairs() throws SolidFireSraException {
        // HandleException always throws, so reaching the next line means the API call completed
        // without an exception.
        ListClusterPairsResult pairsResult = ExecuteApiFunction(api -> api.listClusterPairs(), null);
        return Arrays.stream(pairsResult.getClusterPairs())
            .map(p -> new ClusterPair(p)).
            toArray(ClusterPair[]::new);
    }
    
    /**
     * Return the 'ClusterID' for the cluster.
     * @return The 'ClusterID' for the cluster.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public String getClusterId() throws SolidFireSraException {
        return ExecuteApiFunction(api -> {
            ClusterInfo info = api.getClusterInfo().getClusterInfo();
            // String.hashCode is fixed for a given string, so the same MVIP always yields the same
            // ID. %X prints the int's two's-complement bits, so a negative hash prints as eight
            // hex digits, e.g. -1 becomes FFFFFFFF. For example, a cluster named "c1" whose MVIP
            // hashes to 97 gets the ID "c1:61".
            int mvipHash = info.getMvip().hashCode();
            
            // {ClusterName}:{MVIP HashCode.ToString("X")}
            String clusterId = String.format("%s:%X", info.getName(), mvipHash);
            return clusterId;
        }, null);
    }

    /**
     * Return the 'ClusterName' for the cluster. 
     * @return The 'ClusterName' for the cluster.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public String getClusterName() throws SolidFireSraException {
        // This uses the same name that forms the part of getClusterId before the colon.
        return ExecuteApiFunction(api -> api.getClusterInfo().getClusterInfo().getName(), null);
    }
    
    /**
     * Get the FibreChannel port WWNs of all nodes in the cluster.
     * @return The FibreChannel port WWNs of the cluster.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public WorldWideName[] GetFibreChannelPorts() throws SolidFireSraException {
        // Ports from every node are flattened into one array. A node with no ports contributes
        // nothing, and an empty map yields an empty array.
        ListFibreChannelPortInfoResult result = ExecuteApiFunction(api -> api.listFibreChannelPortInfo(), null);
        return result.getFibreChannelPortInfo().values().stream()
                .flatMap(n -> Arrays.stream(n.getResult().getFibreChannelPorts()))
                .map(i -> WorldWideName.TryParse(i.getWwpn()))
                .toArray(WorldWideName[]::new);
    }
}
