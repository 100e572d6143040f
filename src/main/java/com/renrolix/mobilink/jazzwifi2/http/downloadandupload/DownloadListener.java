/*
 * Callbacks a download reports through: progress counts, a failure message, or the finished file.
 */
package com.renrolix.mobilink.jazzwifi2.http.downloadandupload;

import java.io.File;

public interface DownloadListener {
    void onProgress(int progress, long progressNum, long size);

    void onFailed(String errorMsg);

    void onFinish(File file);
}
