/*
 * Gson model of a MAC-address reply with the wifi and rndis addresses and a numeric result;
 * systemErr is read but never written and feeds the session-error check.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class AboutMAC {

    /** Wifi mac address **/
    @Expose
    @SerializedName("wifi_mac")
    public String wifiMac;

    /** Rndis mac address **/
    @Expose
    @SerializedName("rndis_mac")
    public String rndisMac;

    @Expose
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Returns the raw field, which stays null when the reply lacks rndis_mac.
     */
    public String getTheRndisMac() {
        return this.rndisMac;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }
}
