/*
 * Holds the reply to an admin credential change: status and result codes plus a system error text
 * that signals an expired session. It also carries constants for the default login.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class AdminModify {

    public static final String TheOriginalUsername = "admin";
    public static final String TheOriginalPassword = "admin";
    @SerializedName("status")
    public Integer status;

    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * A null status fails unboxing, and the caught exception yields false, so only an explicit 0
     * counts as the original state.
     */
    public boolean isTheOriginalState() {
        try {
            return 0 == status;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
