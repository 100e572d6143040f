// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;

import okhttp3.Response;

public interface ResponseHandler<T> {
    T handleResponse(Response response) throws IOException;
}
