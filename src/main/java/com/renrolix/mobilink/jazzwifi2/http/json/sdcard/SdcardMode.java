/*
 * SD card mode exchange: mode is only sent, and result is only read and acts as the mode index,
 * where the field comment gives 0 for wifi and 1 for flash drive. Every helper except the session
 * check interprets result.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class SdcardMode {

    /**
     * mode : string
     * result : {0 for wifi mode and 1 for flash drive}
     */

    @Expose(deserialize = false)
    @SerializedName("mode")
    public String mode;
    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    /**
     * result : {error code}
     */

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean isModeWifi() {
        return result != null && result == 0;
    }

    /**
     * Overwrites result locally, so isModeWifi, getSdcardModeIndex and isResultOk then see this
     * index instead of the reply's value.
     */
    public void setSdcardModeIndex(int index) {
        this.result = index;
    }
    /**
     * Clamps to 0 or 1: a result of 1 returns 1, while 2 or -1 returns 0. A null result throws on
     * unboxing, the exception is caught, and the method also returns 0.
     */
    public int getSdcardModeIndex() {
        try {
            return result >= 0 && result <= 1 ? result : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Same test as isModeWifi, except a null result is caught as an exception instead of being
     * checked first; both cases give false.
     */
    public boolean isResultOk() {
        try {
            return this.result == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "SdcardMode{" +
                "mode='" + mode + '\'' +
                ", result=" + result +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }
}
