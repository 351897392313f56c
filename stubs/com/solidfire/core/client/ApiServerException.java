// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.core.client;

/**
 * A call that the SolidFire cluster received and refused, such as one naming an object that does not exist.
 */
public class ApiServerException extends ApiException {

    public ApiServerException(String message) {
        super(message);
    }
}
