/*
 * Builds a request that changes an admin or sdcard username, password and session time limit, and
 * reads back a result in which 0 means success.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class SetUserInformation {

    @SerializedName("type")
    public String type;

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("total_time")
    public String totalTime;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean isResultOk() {
        return result != null && result == 0;
    }


    public void setTypeAdmin() {
        type = "admin";
    }

    public void setTypeSdcard() {
        type = "sdcard";
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public void setTimeByIndex(int i) {
        // Clamps the index to the range 0 to 3 and stores the time as seconds in text: 0 gives 60,
        // 1 gives 300, 2 gives 600 and 3 gives 900. UserInformation.getIndex maps each of these
        // back to the same index.
        if (i < 0) {
            i = 0;
        } else if (i > 3) {
            i = 3;
        }
        totalTime = "60";
        if (0 != i) {
            int m = i * 5;
            totalTime = String.valueOf(m * 60);
        }
    }
}
