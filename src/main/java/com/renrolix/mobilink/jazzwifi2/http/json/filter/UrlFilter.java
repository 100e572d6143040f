/*
 * Gson mapping for the URL blacklist. The response settings give the mode and indexed blacklist
 * items. Requests send mode and black_items. getUrlArray pads the read values with "-" for
 * display, and setData turns an edited list back into consecutively indexed items.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class UrlFilter {

    @Expose(serialize = false)
    @SerializedName("settings")
    public SettingsDTO settings;

    @Expose(deserialize = false)
    @SerializedName("mode")
    public String mode;

    @Expose(deserialize = false)
    @SerializedName("black_items")
    public List<ItemsDTO> blackItemsSet;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    public static class SettingsDTO {
        @Expose
        @SerializedName("mode")
        public String mode;
        @Expose
        @SerializedName("black_items")
        public List<ItemsDTO> blackItems;
    }

    public static class ItemsDTO {
        @Expose
        @SerializedName("index")
        public Integer index;
        @Expose
        @SerializedName("value")
        public String value;
    }

    public void doInit() {
        if (blackItemsSet == null)
            blackItemsSet = new ArrayList<>();
    }

    /**
     * Copies each blacklist value, using "-" for a null value, and pads with "-" to at least ten
     * entries. Longer lists are kept whole.
     */
    public List<String> getUrlArray() {
        List<String> urlArray = new ArrayList<>();
        if (null != settings && null != settings.blackItems) {
            for (ItemsDTO item : settings.blackItems) {
                if (item.value != null)
                    urlArray.add(item.value);
                else
                    urlArray.add("-");
            }
        }

        for (int i = 0; i < 10; i++) {
            if (i >= urlArray.size())
                urlArray.add("-");
        }

        return urlArray;
    }

    /**
     * Enabled only when the response mode is exactly "blacklist"; a missing settings block counts
     * as disabled.
     */
    public boolean isEnable() {
        if (null != settings) {
            String m = settings.mode;
            return ("blacklist".equals(m));
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Writes the request mode as "blacklist" or "disable", the same strings isEnable compares
     * against.
     */
    public void setEnable(boolean enable) {
        mode = enable ? "blacklist" : "disable";
    }

    /**
     * Replaces the request list on every call. Values that are "-" or empty are skipped, and the
     * kept ones are indexed without gaps, so ["a.com","-","b.com"] gives index 0 "a.com" and index
     * 1 "b.com". There is no cap on the count.
     */
    public void setData(List<String> url) {
        doInit();
        blackItemsSet = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < url.size(); i++) {
            ItemsDTO item = new ItemsDTO();
            if (!"-".equals(url.get(i)) && !TextUtils.isEmpty(url.get(i))) {
                item.index = index;
                item.value = url.get(i);
                blackItemsSet.add(item);
                index++;
            }
        }
    }
}
