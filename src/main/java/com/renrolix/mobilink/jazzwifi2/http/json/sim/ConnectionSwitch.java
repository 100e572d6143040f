/*
 * Connection on/off exchange holding a result code, exposed both ways, and a read-only system_err
 * for the session check.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class ConnectionSwitch {


    /**
     * result : xxxx
     */

    @Expose
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * True only when result is 0; a null result throws on unboxing, the exception is caught, and
     * the method returns false.
     */
    public boolean isResultOk() {
        try {
            return this.result == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
