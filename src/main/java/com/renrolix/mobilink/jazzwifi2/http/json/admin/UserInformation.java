/*
 * Queries and holds the device's user record for an admin or sdcard account. The request sends
 * type and the session id, and the reply brings the username, password, login status, total and
 * remaining time, a modified flag and a system error text. setSessionId copies the session held by
 * MobilinkApplication, so it needs a session stored by an earlier login. getIndex turns the total
 * time back into the picker index that SetUserInformation.setTimeByIndex writes.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.renrolix.mobilink.jazzwifi2.MobilinkApplication;

import app.util.CommonUtils;

public class UserInformation {

    @SerializedName("type")
    public String type;

    @SerializedName("session_id")
    public String sessionId;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;


    @Expose(serialize = false)
    @SerializedName("username")
    public String username;

    @Expose(serialize = false)
    @SerializedName("password")
    public String password;

    @Expose(serialize = false)
    @SerializedName("status")
    public String status;

    @Expose(serialize = false)
    @SerializedName("total_time")
    public String totalTime;

    @Expose(serialize = false)
    @SerializedName("remaining_time")
    public String remainingTime;

    @Expose(serialize = false)
    @SerializedName("modified")
    public Integer modified;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean isStateLogin() {
        return "login".equals(status);
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public boolean isOriginalAdminPassword() {
        return 0 == modified;
    }

    public void setTypeAdmin() {
        type = "admin";
    }

    public void setTypeSdcard() {
        type = "sdcard";
    }

    public void setSessionId() {
        // Leaves any existing sessionId in place when the application holds no session.
        if (MobilinkApplication.getSessionValue() != null) {
            sessionId = MobilinkApplication.getSessionValue();
        }
    }

    public int getIndex() {
        // Integer division turns seconds into minutes and then into 5-minute steps: "300" gives 1,
        // "900" gives 3 and "60" gives 0. A null or non-numeric total time falls back to 0 through
        // the caught exception.
        int index = 0;
        try {
            int seconds = Integer.parseInt(totalTime);
            int minutes = seconds / 60;
            index = minutes / 5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public String toString() {
        return "UserInformation{" +
                "type='" + type + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", result=" + result +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", modified=" + modified +
                ", status='" + status + '\'' +
                ", totalTime='" + totalTime + '\'' +
                ", remainingTime='" + remainingTime + '\'' +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }
}
