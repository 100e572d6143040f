/*
 * Gson mapping for the UPnP switch. The request side is the ww_upnp object, and the response side
 * is the firewall block with the current flag and setting response, plus system_err.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Upnp {

    @Expose(deserialize = false)
    @SerializedName("ww_upnp")
    public WwUpnpDTO wwUpnp;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class WwUpnpDTO {
        @Expose
        @SerializedName("upnp_enable")
        public String upnpEnable;
    }

    public static class FirewallDTO {
        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

        @Expose
        @SerializedName("upnp_enable")
        public String upnpEnable;
    }

    public void doInit() {
        wwUpnp = new WwUpnpDTO();
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Creates the request object if doInit was not called, then writes "1" for enabled and "0" for
     * disabled.
     */
    public void setEnable(boolean enable) {
        if (wwUpnp == null)
            wwUpnp = new WwUpnpDTO();
        wwUpnp.upnpEnable = enable ? "1" : "0";
    }
}
