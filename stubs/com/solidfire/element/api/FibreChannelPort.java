// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class FibreChannelPort {

    String wwpn;

    public String getWwpn() {
        return wwpn;
    }
}
