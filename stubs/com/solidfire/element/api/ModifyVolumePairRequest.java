// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

import com.solidfire.core.javautil.Optional;

/**
 * Parameters that the adapter leaves null are not read by the stand-in.
 */
public class ModifyVolumePairRequest {

    final long volumeID;
    final Optional<Boolean> pausedManual;

    public ModifyVolumePairRequest(long volumeID, Optional<Boolean> pausedManual, Optional<?> unused3) {
        this.volumeID = volumeID;
        this.pausedManual = pausedManual;
    }
}
