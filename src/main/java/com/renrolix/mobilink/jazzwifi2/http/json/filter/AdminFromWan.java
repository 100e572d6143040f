/*
 * Toggles router administration from the WAN side. The request carries adminFromWan, which is only
 * serialized, and the reply is read into firewall, which is only deserialized.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class AdminFromWan {

    @Expose(deserialize = false)
    @SerializedName("admin_from_wan")
    public AdminWanDTO adminFromWan;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Creates the inner object on first use, then writes 1 for enabled and 0 for disabled.
     */
    public void setEnable(boolean z) {
        if (adminFromWan == null) {
            adminFromWan = new AdminWanDTO();
        }
        adminFromWan.adminFromWanEnable = z ? "1" : "0";
    }

    /**
     * Replaces any existing inner object, which drops a value set earlier by setEnable.
     */
    public void doInit() {
        adminFromWan = new AdminWanDTO();
    }

    public static class AdminWanDTO {


        @Expose
        @SerializedName("admin_from_wan_enable")
        public String adminFromWanEnable;
    }

    public static class FirewallDTO {

        @Expose
        @SerializedName("admin_from_wan_enable")
        public String adminFromWanEnable;

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

    }
}
