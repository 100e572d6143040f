/*
 * Gson mapping for the global port filter switch, sent as ww_port_filter. The firewall setting
 * response and system_err are read back. The wire flag is a "disable" flag, so setEnable writes
 * its inverse.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class PortFilter {

    @Expose
    @SerializedName("ww_port_filter")
    public WwIpFilterDTO wwPortFilter;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class WwIpFilterDTO {
        @Expose
        @SerializedName("port_filter_disable")
        public String portFilterDisable;
    }

    public static class FirewallDTO {
        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Inverted mapping: enabling writes port_filter_disable "0", disabling writes "1".
     */
    public void setEnable(boolean enable) {
        if (wwPortFilter == null)
            wwPortFilter = new WwIpFilterDTO();
        wwPortFilter.portFilterDisable = enable ? "0" : "1";
    }
}
