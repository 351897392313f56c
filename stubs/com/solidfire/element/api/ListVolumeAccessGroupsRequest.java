// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

/**
 * Parameters that the adapter leaves null are not read by the stand-in.
 */
public class ListVolumeAccessGroupsRequest {

    public ListVolumeAccessGroupsRequest(Optional<Long> unused1, Optional<Long> unused2) {
    }
}
