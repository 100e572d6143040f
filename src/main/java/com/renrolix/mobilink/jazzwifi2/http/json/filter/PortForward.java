/*
 * Gson mapping for port forwarding rules. The request sends the enable flag and the item list, and
 * the response returns result, the current settings with their own enable flag and items, and
 * system_err. isEnable and getData read the response settings, while setEnable and setData fill
 * the request fields.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class PortForward {

    @Expose
    @SerializedName("enable")
    public Integer enable;

    @Expose
    @SerializedName("items")
    public List<ItemDTO> items;

    /**
     * Response status; 0 means success in isResultOK.
     */
    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("settings")
    public SettingDTO settings;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public static class ItemDTO {

        @Expose
        @SerializedName("index")
        public Integer index;

        @Expose
        @SerializedName("local_port")
        public String localPort;

        @Expose
        @SerializedName("mac")
        public String mac;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("wan_port")
        public String wanPort;
    }

    public static class SettingDTO {
        @Expose
        @SerializedName("enable")
        public Integer enable;

        @Expose
        @SerializedName("items")
        public List<ItemDTO> items;
    }

    /**
     * True only when settings exist and their enable value is 1.
     */
    public boolean isEnable() {
        return null != settings && 1 == settings.enable;
    }

    /**
     * Returns the response's own list object when present, so changes to it affect settings.items.
     * It returns a new empty list when settings or items are missing.
     */
    public List<ItemDTO> getData() {
        if (settings != null && settings.items != null) {
            return settings.items;
        }
        return new ArrayList<>();
    }

    public void setEnable(boolean enable) {
        this.enable = enable ? 1 : 0;
    }

    /**
     * Stores the caller's list reference as the request items.
     */
    public void setData(List<ItemDTO> data) {
        this.items = data;
    }

    /**
     * A null result fails the unboxing comparison with a NullPointerException, which is caught, so
     * a missing result reports false.
     */
    public boolean isResultOK() {
        try {
            return result == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
