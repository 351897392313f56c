// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.core.client;

/**
 * A failed call to a SolidFire cluster.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
