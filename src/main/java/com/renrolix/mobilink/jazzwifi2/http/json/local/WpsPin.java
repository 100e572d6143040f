/*
 * Gson model for a WPS PIN call: the request fields wifiIFaceIndex and wpsPin are only written,
 * and the reply is read into wireless.wps_call_pin_result and systemErr.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class WpsPin {

    @Expose(deserialize = false)
    @SerializedName("wifi_iface_index")
    public String wifiIFaceIndex;

    @Expose(deserialize = false)
    @SerializedName("wps_pin")
    public String wpsPin;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    @Expose(serialize = false)
    @SerializedName("wireless")
    public WirelessDTO wireless;

    public static class WirelessDTO {

        @Expose
        @SerializedName("wps_call_pin_result")
        public String wpsCallPinResult;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    /**
     * Fills both request fields at once, always setting interface index "0" alongside the given
     * PIN, which is stored without any check.
     */
    public void setThePin(String pin) {
        this.wifiIFaceIndex = "0";
        this.wpsPin = pin;
    }
}
