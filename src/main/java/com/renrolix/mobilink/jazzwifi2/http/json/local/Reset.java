/*
 * Gson model of a reply whose outcome arrives in router.setting_response and whose systemErr feeds
 * the session-error check.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Reset {

    @Expose
    @SerializedName("router")
    public RouterDTO router;
    
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class RouterDTO {

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }

    /**
     * Success only for exactly "OK"; a missing router or setting_response gives false without an
     * exception.
     */
    public boolean isResultSuccess() {
        RouterDTO routerDTO = this.router;
        if (routerDTO != null) {
            return "OK".equals(routerDTO.settingResponse);
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }
}
