/*
 * Reports how many password attempts remain and how long the lockout lasts, for an admin or sdcard
 * account chosen through type. Both counts arrive as nullable integers, and the getters turn a
 * missing value into 0. remainTime is in seconds and goes through getDisplayTimeCount to become a
 * minutes:seconds label.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class RetryCount {

    public String type;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("retry_times")
    public Integer retryTimes;

    @Expose(serialize = false)
    @SerializedName("remain_time")
    public Integer remainTime;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public void setTypeAdmin() {
        type = "admin";
    }

    public void setTypeSdcard() {
        type = "sdcard";
    }

    public int getInputCount() {
        // A null retryTimes fails unboxing; the caught exception makes the count 0.
        try {
            return retryTimes;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getTimeCount() {
        try {
            return remainTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getDisplayTimeCount(int timeCount) {
        try {

            // Seconds below 10 get a leading zero, so 125 gives 2:05 and 600 gives 10:00.
            int minutes = timeCount / 60;
            int seconds = timeCount % 60;
            if (seconds < 10) {
                return minutes + ":0" + seconds;
            }
            return minutes + ":" + seconds;
        } catch (Exception e) {
            e.printStackTrace();
            return "0:00";
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
