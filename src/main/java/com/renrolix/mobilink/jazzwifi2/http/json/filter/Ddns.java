/*
 * Holds dynamic DNS settings sent to and read from the router. The enable flag, domain, account,
 * token and service name travel both ways, while state, resolved address and result are only read
 * from replies.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Ddns {

    @Expose
    @SerializedName("enabled")
    public String enabled;

    @Expose
    @SerializedName("domain")
    public String domain;

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("service_name")
    public String serviceName;

    @Expose(serialize = false)
    @SerializedName("ddns_state")
    public String ddnsState;

    @Expose(serialize = false)
    @SerializedName("ddns_ipaddr")
    public String ddnsIpAddress;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * The flag is the text 1 or 0: setEnable writes it, and isEnable treats anything other than 1
     * as off.
     */
    public boolean isEnable() {
        return "1".equals(enabled);
    }

    public boolean isResultOk() {
        // A null result fails unboxing, and the caught exception yields false.
        try {
            return result == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public void setEnable(boolean z) {
        enabled = z ? "1" : "0";
    }
}
