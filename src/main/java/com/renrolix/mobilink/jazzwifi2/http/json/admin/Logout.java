/*
 * Reply to a logout call, with a primitive result code that stays 0 when the field is absent and a
 * system error text that is checked for an expired session.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Logout {

    @Expose
    @SerializedName("result")
    public int result;

    @SerializedName("system_err")
    @Expose(serialize = false)
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    @Override
    public String toString() {
        return "Logout{" +
                "result=" + result +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }
}
