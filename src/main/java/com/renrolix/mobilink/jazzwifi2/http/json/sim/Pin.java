/*
 * PIN exchange: pinPuk carries the PIN out and pin_attempts back, response returns a
 * setting_response string, and system_err drives the session check. pinPuk starts null, so doInit
 * has to run before pin is assigned on a newly built instance.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Pin {

    /**
     * pin_puk : {"pin":"{pin}"}
     * response : {"setting_response":"{setting_response}"}
     * system_err : {error code}
     */

    @Expose
    @SerializedName("pin_puk")
    public PinPukDTO pinPuk;

    /**
     * Replaces any existing pinPuk, so a pinAttempts value read from a reply is lost.
     */
    public void doInit(){
        pinPuk = new PinPukDTO();
    }

    @Expose(serialize = false)
    @SerializedName("response")
    public ResponseDTO response;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Used in both directions: pinAttempts is only read and pin is only written.
     */
    public static class PinPukDTO {
        /**
         * pin : {pin}
         */

        @Expose (serialize = false)
        @SerializedName("pin_attempts")
        public Integer pinAttempts;

        @Expose(deserialize = false)
        @SerializedName("pin")
        public String pin;
    }

    public static class ResponseDTO {
        /**
         * setting_response : {setting_response}
         */

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }
}
