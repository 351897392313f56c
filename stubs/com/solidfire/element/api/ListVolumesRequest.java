// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

/**
 * The stand-in holds only active volumes, so it reads none of these parameters.
 */
public class ListVolumesRequest {

    /**
     * In the Element API volumeStatus limits the list to volumes in that state; here it changes
     * nothing.
     */
    public ListVolumesRequest(Optional<?> unused1, Optional<?> unused2, Optional<String> volumeStatus,
            Optional<?> unused4, Optional<?> unused5, Optional<?> unused6) {
    }
}
