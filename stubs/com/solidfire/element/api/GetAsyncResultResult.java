// Stand-in for the SolidFire Element SDK (see README): written from this adapter's calls, not from the maker's code.
package com.solidfire.element.api;

public class GetAsyncResultResult {

    private final String status;

    GetAsyncResultResult(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
