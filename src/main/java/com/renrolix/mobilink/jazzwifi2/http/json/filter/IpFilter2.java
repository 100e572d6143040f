/*
 * Reads the IP filter state and default policy from the firewall reply, and can send a default
 * policy through wwIpFilter.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class IpFilter2 {

    @Expose
    @SerializedName("ww_ip_filter")
    public WwIpFilterDTO wwIpFilter;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * The reply gives a disable flag, so 0 means enabled; a missing firewall object reads as
     * disabled.
     */
    public boolean isEnable() {
        if (firewall != null) {
            return "0".equals(firewall.ipFilterDisable);
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public static class FirewallDTO {


        @Expose
        @SerializedName("ip_filter_disable")
        public String ipFilterDisable;

        @Expose
        @SerializedName("default_policy")
        public String defaultPolicy;

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

    }

    /**
     * The request side carries only default_policy, while IpFilter's request carries
     * ip_filter_disable.
     */
    public static class WwIpFilterDTO {

        @Expose
        @SerializedName("default_policy")
        public String defaultPolicy;
    }


}
