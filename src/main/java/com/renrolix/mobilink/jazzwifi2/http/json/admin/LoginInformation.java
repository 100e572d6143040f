/*
 * Reply to a login status query: the session id to reuse, a login status flag, and a system error
 * text that CommonUtils.isSessionError checks for an expired session.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class LoginInformation {

    @SerializedName("session_id")
    public String sessionId;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("login_status")
    public Integer loginStatus;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean isStateLogin() {
        // Null-safe: only an explicit login_status of 1 counts as logged in.
        return loginStatus != null && 1 == loginStatus;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    @Override
    public String toString() {
        return "LoginInformation{" +
                "sessionId='" + sessionId + '\'' +
                ", result=" + result +
                ", loginStatus=" + loginStatus +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }
}
