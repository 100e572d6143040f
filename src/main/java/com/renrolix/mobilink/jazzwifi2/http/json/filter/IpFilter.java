/*
 * Switches the IP filter on or off. The request field stores a disable flag, so the value is
 * inverted, and the reply carries only a setting response and a system error text.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class IpFilter {

    @Expose
    @SerializedName("ww_ip_filter")
    public WwIpFilterDTO wwIpFilter;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public void doInit() {
        if (wwIpFilter == null) {
            wwIpFilter = new WwIpFilterDTO();
        }
    }

    /**
     * Enabling writes 0 and disabling writes 1 to ip_filter_disable; doInit first creates the
     * inner object if it is absent.
     */
    public void setEnable(boolean z) {
        doInit();
        wwIpFilter.ipFilterDisable = z ? "0" : "1";
    }

    public static class FirewallDTO {

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

    }

    public static class WwIpFilterDTO {

        @Expose
        @SerializedName("ip_filter_disable")
        public String ipFilterDisable;

    }
}
