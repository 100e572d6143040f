package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import a.a_2;
import a.c_2;

import app.util.CommonUtils;

public class Pin {

    /**
     * pin_puk : {"pin":"{pin}"}
     * response : {"setting_response":"{setting_response}"}
     * system_err : {error code}
     */

    @a_2
    @c_2("pin_puk")
    public PinPukDTO pinPuk;

    /**
     * A fresh Pin has pinPuk null, so this must run before pinPuk.pin is assigned. Calling it
     * again replaces the object and discards any pin already set.
     */
    public void doInit(){
        pinPuk = new PinPukDTO();
    }

    @a_2(serialize = false)
    @c_2("response")
    public ResponseDTO response;

    @a_2(serialize = false)
    @c_2("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public static class PinPukDTO {
        /**
         * pin : {pin}
         */

        @a_2 (serialize = false)
        @c_2("pin_attempts")
        public Integer pinAttempts;

        @a_2(deserialize = false)
        @c_2("pin")
        public String pin;
    }

    public static class ResponseDTO {
        /**
         * setting_response : {setting_response}
         */

        @a_2
        @c_2("setting_response")
        public String settingResponse;
    }
}
