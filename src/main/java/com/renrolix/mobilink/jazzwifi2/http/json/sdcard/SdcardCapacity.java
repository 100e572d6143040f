/*
 * Reads the SD card capacity and a system_err string; capacity is exposed both ways and system_err
 * only on reading.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class SdcardCapacity {

    /**
     * capacity : {capacity}
     * result : {result}
     */

    @Expose
    @SerializedName("capacity")
    public Integer capacity;

    /**
     * Lists capacity and systemErr, the only two fields the class has.
     */
    @Override
    public String toString() {
        return "SdcardCapacity{" +
                "capacity=" + capacity +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }

    /**
     * result : {error code}
     */

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Passes system_err to CommonUtils.isSessionError; capacity is not consulted.
     */
    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
