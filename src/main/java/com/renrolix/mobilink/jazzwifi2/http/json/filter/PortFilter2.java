/*
 * Read-only Gson mapping of the port filter state from the firewall response block. isEnable turns
 * the disable flag into an enabled boolean, and logoutedFailedGetResult checks system_err for a
 * session error.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class PortFilter2 {

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class FirewallDTO {
        @Expose
        @SerializedName("port_filter_disable")
        public String portFilterDisable;

        @Expose
        @SerializedName("default_policy")
        public String defaultPolicy;

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }

    /**
     * True only when the response says port_filter_disable "0"; a missing firewall block or any
     * other value counts as disabled.
     */
    public boolean isEnable() {
        if (null != firewall)
            return "0".equals(firewall.portFilterDisable);
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
