/*
 * Gson model for the WPS switch: the top-level wpsEnable is only written as the request, while the
 * reply is only read into wireless, whose wpsEnable and setting_response report the stored state.
 * setEnable writes "1" or "0", and isEnable reads only the reply side.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Wps {

    /** 0: off; 1: on **/
    @Expose(deserialize = false)
    @SerializedName("wps_enable")
    public String wpsEnable;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    @Expose(serialize = false)
    @SerializedName("wireless")
    public WirelessDTO wireless;

    public static class WirelessDTO {

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

        @Expose
        @SerializedName("wps_call_cancel_result")
        public String wpsCallCancelResult;

        /** 1: on **/
        @Expose
        @SerializedName("wps_enable")
        public String wpsEnable;
    }

    /**
     * A missing wireless reply, or any value other than "1", gives false, whatever setEnable
     * stored in the request field.
     */
    public boolean isEnable() {
        WirelessDTO wirelessDTO = this.wireless;
        if (wirelessDTO != null) {
            return "1".equals(wirelessDTO.wpsEnable);
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    public void setEnable(boolean isEnable) {
        this.wpsEnable = isEnable ? "1" : "0";
    }
}
