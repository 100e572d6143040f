/*
 * Decorates an OkHttp response body. The content type and length come from the wrapped body, while
 * source() returns a buffered stream whose reads pass through a counter. That counter reports
 * progress to the DownloadListener on whichever thread reads the body.
 */
package com.renrolix.mobilink.jazzwifi2.http.downloadandupload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps the original body and reports to the listener how much of it has been read.
 */
public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final DownloadListener downloadListener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, DownloadListener downloadListener) {
        this.responseBody = responseBody;
        this.downloadListener = downloadListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every source() call shares the same count; a fresh wrapper
        // would restart from zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At the end of the stream, read returns -1, which adds nothing to the total.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    long size = contentLength();
                    // An unknown length (-1) or an empty body skips the report, which avoids a
                    // division by zero. Example: 512 of 2048 bytes gives 512*100/2048 = 25.
                    if (size > 0) {
                        downloadListener.onProgress((int) (totalBytesRead * 100 / size), totalBytesRead, size);
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
