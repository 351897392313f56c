// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.client;

import com.solidfire.element.api.SolidFireElementIF;
import com.solidfire.element.api.StandInElement;

/**
 * Connects to a SolidFire cluster; here, to the stand-in cluster at that MVIP in the clusters file.
 */
public class ElementFactory {

    public static SolidFireElementIF create(String mvip, String username, String password, boolean verifySsl) {
        return new StandInElement(mvip, username, password);
    }
}
