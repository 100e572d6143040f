// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid.impl.handler;

import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import okhttp3.Response;

public abstract class ValidatingResponseHandler<T> implements ResponseHandler<T> {
    /** Throws (and closes the response) unless the status is 2xx. */
    protected void validateResponse(Response response) throws SardineException {
        if (!response.isSuccessful()) {
            response.close();
            throw new SardineException("Error contacting " + response.request().url(),
                    response.code(), response.message());
        }
    }
}
