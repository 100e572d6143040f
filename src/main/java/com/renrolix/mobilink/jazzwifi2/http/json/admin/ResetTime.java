/*
 * Reply to a time reset request: a boxed result code that is null when absent, and a system error
 * text whose session-error check tells callers that the login expired.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class ResetTime {
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    @Override
    public String toString() {
        return "ResetTime{" +
                "result=" + result +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }
}
