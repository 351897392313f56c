// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

/**
 * The stand-in lists every group, so it reads neither parameter.
 */
public class ListVolumeAccessGroupsRequest {

    public ListVolumeAccessGroupsRequest(Optional<Long> unused1, Optional<Long> unused2) {
    }
}
