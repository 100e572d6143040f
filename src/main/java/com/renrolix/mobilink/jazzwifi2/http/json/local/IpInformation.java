/*
 * Gson model for the LAN address: the top-level lanIp is part of the request, while the reply
 * arrives in the read-only router object with the stored address, netmask and a setting_response.
 * getLanIp and isResultOk read only that router object, so they report nothing about a lanIp set
 * on the request side.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class IpInformation {

    @Expose
    @SerializedName("lan_ip")
    public String lanIp;

    @Expose(serialize = false)
    @SerializedName("router")
    public RouterDTO router;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class RouterDTO {

        @Expose
        @SerializedName("lan_ip")
        public String lanIp;

        @Expose
        @SerializedName("lan_netmask")
        public String lanNetmask;

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }

    /**
     * Null when no router reply is present, rather than falling back to the top-level lanIp.
     */
    public String getLanIp() {
        RouterDTO routerDTO = this.router;
        if (routerDTO != null) {
            return routerDTO.lanIp;
        }
        return null;
    }

    /**
     * Exactly "OK" counts as success; a missing router gives false through the catch.
     */
    public boolean isResultOk() {
        try {
            return "OK".equals(this.router.settingResponse);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    @Override
    public String toString() {
        // router prints in the default Object form, since RouterDTO has no toString.
        return "IpInformation{lanIp='" + this.lanIp + '\'' + ", router=" + this.router + ", systemErr='" + this.systemErr + '\'' + '}';
    }
}
