/*
 * Reads the free SD space in megabytes and converts it to bytes on request.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class SdcardFree {

    /**
     * free : {in MB}
     * result : {error code}
     */
    @Expose
    @SerializedName("free")
    public Integer free;  //MB

    /**
     * Multiplies by long literals so the product is computed as a long, e.g. 2 MB gives 2097152
     * bytes; a null free fails on unboxing, the exception is caught, and the method returns 0.
     */
    public long getFreeByte() {
        try {
            return free * 1024L * 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
