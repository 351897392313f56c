// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import java.util.Map;

public class ListFibreChannelPortInfoResult {

    private final Map<String, NodeFibreChannelPortInfo> fibreChannelPortInfo;

    ListFibreChannelPortInfoResult(Map<String, NodeFibreChannelPortInfo> fibreChannelPortInfo) {
        this.fibreChannelPortInfo = fibreChannelPortInfo;
    }

    public Map<String, NodeFibreChannelPortInfo> getFibreChannelPortInfo() {
        return fibreChannelPortInfo;
    }
}
