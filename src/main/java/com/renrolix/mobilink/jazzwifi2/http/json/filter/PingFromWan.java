/*
 * Gson mapping for the ping-from-WAN setting. The request side is the ping_from_wan object, and
 * the response side is the firewall block with the current flag and setting response, plus
 * system_err. The session check treats system_err through CommonUtils.isSessionError.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class PingFromWan {

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(deserialize = false)
    @SerializedName("ping_from_wan")
    public PingWanDTO pingFromWan;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class PingWanDTO {
        @Expose
        @SerializedName("ping_from_wan_enable")
        public String pingFromWanEnable;
    }

    public static class FirewallDTO {
        @Expose
        @SerializedName("ping_from_wan_enable")
        public String pingFromWanEnable;
        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }

    public void doInit() {
        pingFromWan = new PingWanDTO();
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Creates the request object if doInit was not called, then writes "1" for enabled and "0" for
     * disabled.
     */
    public void setEnable(boolean enable) {
        if (pingFromWan == null)
            pingFromWan = new PingWanDTO();
        pingFromWan.pingFromWanEnable = enable ? "1" : "0";
    }
}
