// Stand-in replacement of the sardine-android members that this app calls (that library is not served here).
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;

import okhttp3.Response;

public class ExistsResponseHandler extends ValidatingResponseHandler<Boolean> {
    @Override
    public Boolean handleResponse(Response response) throws IOException {
        if (response.code() == 404) {
            response.close();
            return false;
        }
        validateResponse(response);
        response.close();
        return true;
    }
}
