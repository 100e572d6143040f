/*
 * OkHttp interceptor that passes each response through unchanged except for its body. The body is
 * wrapped in a DownloadResponseBody tied to the listener given at construction. Every call through
 * the client gets the same listener.
 */
package com.renrolix.mobilink.jazzwifi2.http.downloadandupload;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {
    private DownloadListener downloadListener;

    public DownloadInterceptor(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .body(new DownloadResponseBody(originalResponse.body(), downloadListener))
                .build();
    }
}
