/*
 * Carries the Wi-Fi extender request and reply. ssid, key and enable are set for the request,
 * while result, status and system_err come back from the device. The status checks unbox the
 * Integer inside try blocks, so a missing status falls back to a default that differs per method.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.wifi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class WifiExtender {

    @SerializedName("ssid")
    public String ssid;

    @SerializedName("key")
    public String key;

    @SerializedName("enable")
    public Integer enable;

    /** 0 = success */
    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    /** 0 = disabled, 5 = connected */
    @Expose(serialize = false)
    @SerializedName("status")
    public Integer status;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Null, or any value other than 1, reads as disabled; setExtenderEnable writes 1 or 0.
     */
    public boolean isEnable() {
        return enable != null && 1 == enable;
    }

    public boolean isResultOk() {
        return result != null && result == 0;
    }

    /**
     * A missing status throws on unboxing, and the catch turns that into 0.
     */
    public int getTheStatus() {
        try {
            return status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A null status gives false here but true from isWifiExtenderDisabled, because each catch
     * picks its own default.
     */
    public boolean isWifiExtenderConnected() {
        try {
            return 5 == status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isWifiExtenderDisabled() {
        try {
            return !(status != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public void setExtenderEnable(boolean value) {
        enable = value ? 1 : 0;
    }
}
