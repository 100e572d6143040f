/*
 * Immutable settings for one download: base URL, relative URL, destination file path, and whether
 * callbacks should run on the UI thread. The nested Builder takes the three strings in its
 * constructor. The UI-thread flag stays false unless setCallbackOnUiThread is called before build.
 */
package com.renrolix.mobilink.jazzwifi2.http.downloadandupload;

public class InputParameter {

    private final String baseUrl;
    private final String relativeUrl;
    private final String loadedFilePath;

    private final boolean isCallbackOnUiThread;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getLoadedFilePath() {
        return loadedFilePath;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public boolean isCallbackOnUiThread() {
        return isCallbackOnUiThread;
    }

    /**
     * Copies the Builder's values once, so later changes to that Builder don't reach this
     * instance.
     */
    private InputParameter(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.relativeUrl = builder.relativeUrl;
        this.loadedFilePath = builder.loadedFilePath;
        this.isCallbackOnUiThread = builder.isCallbackOnUiThread;
    }


    public static class Builder {

        String baseUrl;
        String loadedFilePath;
        String relativeUrl;
        boolean isCallbackOnUiThread;

        public Builder(String baseUrl, String relativeUrl, String loadedFilePath) {
            this.baseUrl = baseUrl;
            this.relativeUrl = relativeUrl;
            this.loadedFilePath = loadedFilePath;
        }

        /**
         * Each call makes a fresh instance from the Builder's current values.
         */
        public InputParameter build() {
            return new InputParameter(this);
        }

        public Builder setCallbackOnUiThread(boolean callbackOnUiThread) {
            isCallbackOnUiThread = callbackOnUiThread;
            return this;
        }
    }
}
