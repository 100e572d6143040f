/*
 * SD card format reply carrying a result code, exposed both ways, and a read-only system_err that
 * logoutedFailedGetResult hands to CommonUtils.isSessionError.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class SdcardFormat {

    @Expose
    @SerializedName("result")
    public Integer result;

    /**
     * result : {error code}
     */

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
