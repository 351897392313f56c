// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

/**
 * Parameters that the adapter leaves null are not read by the stand-in.
 */
public class CreateVolumeAccessGroupRequest {

    final String name;
    final Optional<String[]> initiators;

    public CreateVolumeAccessGroupRequest(String name, Optional<String[]> initiators,
            Optional<?> unused3, Optional<?> unused4, Optional<?> unused5, Optional<?> unused6) {
        this.name = name;
        this.initiators = initiators;
    }
}
