/*
 * Discovers the local SolidFire cluster from the connection details in the command and reports it
 * as a single array, with its id, name, model, vendor, software name and version. Each cluster
 * pair becomes a peer array, except a pair whose peer id equals the local cluster id, which is
 * skipped with a warning. If no peers remain, the handler throws, and the base class's GetResponse
 * turns that into an error response.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.model.ClusterConnection;
import com.soltevo.solidfire.service.ClusterInfoService;
import com.soltevo.solidfire.service.LocalizedStringService;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.util.WarningDefinitionInfo;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.Array;
import com.soltevo.solidfire.xml.response.Model;
import com.soltevo.solidfire.xml.response.PeerArray;
import com.soltevo.solidfire.xml.response.ReplicationSoftware;
import com.soltevo.solidfire.xml.response.Response;

import java.util.Arrays;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Discover arrays command handler
 */
public class DiscoverArraysCommand extends CommandHandlerBase {

    public DiscoverArraysCommand(@NotNull Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        Response response = new Response();

        ClusterConnection connection = ClusterConnection.ParseFromCommand(command);

        logger.info("COMMENCE: Beginning discovery of SolidFire cluster");
        ClusterInfoService service = new ClusterInfoService(connection.getMvipAddress(), connection.getUsername(),
                connection.getPassword(), false);

        Array discoveredArray = new Array();
        discoveredArray.id = service.getClusterId();
        discoveredArray.name = service.getClusterName();

        discoveredArray.model = new Model();
        discoveredArray.model.name = service.getClusterModel();
        discoveredArray.model.vendor = LocalizedStringService.DEFAULT.getLocalizedString("ADAPTER_VENDOR");

        discoveredArray.software = new ReplicationSoftware();
        discoveredArray.software.name = "SolidFire Element OS";
        discoveredArray.software.version = service.getClusterVersion();

        logger.info(String.format("Discovered local SolidFire cluster [%s]", discoveredArray.id));

        // The filter has a side effect: each colliding pair adds a warning to the response being
        // built, besides being dropped from the peer list.
        discoveredArray.peerArrays = Arrays.stream(service.getClusterPairs())
                .filter(pair -> {
                    String id = pair.getPeerClusterId();
                    if (id.equals(discoveredArray.id)) {
                        logger.warn(String.format("Ignoring peer SolidFire cluster [%s] because of an identifier collision with the locally discovered cluster", id));
                        // The colliding peer id goes in as the warning's cluster id, with no
                        // volume id.
                        AddWarningToResponse(response, WarningDefinitionInfo.PEER_CLUSTER_ID_COLLISION, id, Optional.empty());
                        return false;
                    } else {
                        logger.info(String.format("Discovered peer SolidFire cluster [%s]", id));
                        return true;
                    }
                })
                .map(pair -> new PeerArray(){{id = pair.getPeerClusterId();}})
                .toArray(PeerArray[]::new);

        // Reached when the cluster has no pairs or every pair collided with the local id. Throwing
        // here drops any collision warnings, because GetErrorResponse builds a fresh Response that
        // carries only the error.
        if (discoveredArray.peerArrays.length == 0) {
            throw new SolidFireSraException(ErrorDefinitionInfo.NO_CLUSTER_PAIRS);
        }

        // The response always holds exactly one array, the local cluster.
        response.arrays = new Array[]{discoveredArray};

        logger.info("COMPLETE: Discovery of SolidFire cluster has completed.");
        return response;
    }
}
