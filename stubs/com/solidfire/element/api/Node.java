// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class Node {

    long nodeID;
    PlatformInfo platformInfo;
    FibreChannelPort[] fibreChannelPorts = {};

    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    public FibreChannelPort[] getFibreChannelPorts() {
        return fibreChannelPorts;
    }
}
