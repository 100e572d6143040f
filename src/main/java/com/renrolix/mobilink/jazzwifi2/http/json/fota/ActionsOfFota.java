/*
 * Gson model of the reply to an action in the fota package: a result code, a response string and a
 * system error that is read from JSON but never written. Callers check isResultOk for success and
 * logoutedFailedGetResult for a session error.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.fota;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class ActionsOfFota {

    /** The result - 0: ok **/
    @Expose
    @SerializedName("result")
    public String result;

    @Expose
    @SerializedName("response")
    public String response;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Success only when result is exactly the string "0"; a null result, or any other value such
     * as "1", gives false.
     */
    public boolean isResultOk() {
        try {
            return "0".equals(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    @Override
    public String toString() {
        return "ActionsOfFota{result='" + this.result + "', response='" + this.response + "', systemErr='" + this.systemErr + '\'' + '}';
    }
}
