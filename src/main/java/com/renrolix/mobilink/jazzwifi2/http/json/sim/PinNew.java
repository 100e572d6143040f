/*
 * Carries a pin and a new_pin value inside pin_puk and reads back the reply. The caller runs
 * doInit, sets pinPuk.pin and pinPuk.newPin, and Gson writes pin_puk. The reply fills systemErr,
 * response and pinAttempts. When Gson honors Expose, fields marked deserialize = false are only
 * written out and fields marked serialize = false are only read in.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class PinNew {
    @SerializedName("system_err")
    @Expose(serialize = false)
    public String systemErr;

    @SerializedName("response")
    @Expose(serialize = false)
    public ResponseDTO response;

    @SerializedName("pin_puk")
    @Expose
    public PinPukDTO pinPuk;

    //------------------------------------------------------------------------
    // Part : Public Methods
    //------------------------------------------------------------------------

    public void doInit() {
        // Must run before any pinPuk field is set, since pinPuk starts null. Calling it again
        // replaces the object and discards values already set.
        pinPuk = new PinPukDTO();
    }

    public boolean logoutedFailedGetResult() {
        // Passes the raw systemErr to CommonUtils.isSessionError. systemErr stays null when the
        // reply has no system_err.
        return CommonUtils.isSessionError(this.systemErr);
    }

    //------------------------------------------------------------------------
    // Part : DTO
    //------------------------------------------------------------------------

    public static class PinPukDTO {

        @SerializedName("new_pin")
        @Expose(deserialize = false)
        public String newPin;

        @SerializedName("pin")
        @Expose(deserialize = false)
        public String pin;

        @SerializedName("pin_attempts")
        @Expose(serialize = false)
        public Integer pinAttempts;
    }

    public static class ResponseDTO {

        @SerializedName("setting_response")
        @Expose(serialize = false)
        public String settingResponse;
    }
}
