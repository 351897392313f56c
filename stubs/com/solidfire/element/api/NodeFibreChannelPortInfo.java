// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class NodeFibreChannelPortInfo {

    private final Node result;

    NodeFibreChannelPortInfo(Node result) {
        this.result = result;
    }

    public Node getResult() {
        return result;
    }
}
