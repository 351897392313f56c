// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class ClusterInfo {

    String name;
    String mvip;

    public String getName() {
        return name;
    }

    public String getMvip() {
        return mvip;
    }
}
