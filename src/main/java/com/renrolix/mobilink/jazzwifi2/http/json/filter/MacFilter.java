/*
 * Gson mapping for the router's Wi-Fi MAC filter, where fields marked serialize=false are only
 * read from the response (wireless, system_err) and fields marked deserialize=false are only sent
 * in the request (macfilter, maclist_allow, maclist_deny, wifi_device). Each access list travels
 * as one space-separated string with ten slots. The codeAllowList and codeDenyList methods pack a
 * list into that string, and decodeAllowList and decodeDenyList unpack the response's AP0 strings
 * into ten "-"-padded entries. setMode and getModeIndex use the same numbering: 1 is deny, 2 is
 * allow, anything else is disabled.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.CommonUtils;

public class MacFilter {

    /**
     * Response block; the filter state is read through its AP0 entry.
     */
    @Expose(serialize = false)
    @SerializedName("wireless")
    public WirelessDTO wireless;

    /**
     * Request-side mode string, set only through setMode.
     */
    @Expose(deserialize = false)
    @SerializedName("macfilter")
    public String macFilter;
    @Expose(deserialize = false)
    @SerializedName("maclist_allow")
    public String macListAllow;
    @Expose(deserialize = false)
    @SerializedName("maclist_deny")
    public String macListDeny;
    /**
     * Request-side device selector, filled by doInit.
     */
    @Expose(deserialize = false)
    @SerializedName("wifi_device")
    public String wifiDevice;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class WirelessDTO {
        @Expose(serialize = false)
        @SerializedName("wireless_num")
        public Integer wirelessNum;
        @Expose(serialize = false)
        @SerializedName("AP0")
        public AP0DTO ap0;

        @Expose(serialize = false)
        @SerializedName("setting_response")
        public String settingResponse;
    }

    public static class AP0DTO {
        @Expose
        @SerializedName("macfilter")
        public String macfilter;
        @Expose
        @SerializedName("maclist_allow")
        public String macListAllow;
        @Expose
        @SerializedName("maclist_deny")
        public String macListDeny;
    }

    /**
     * Maps the response mode to 1 for "deny", 2 for "allow" and 0 otherwise, including when
     * wireless, AP0 or the mode is missing, so the result can go straight back into setMode.
     */
    public int getModeIndex() {
        if (wireless != null) {
            AP0DTO ap0 = wireless.ap0;
            if (ap0 != null) {
                String m = ap0.macfilter;
                if ("deny".equals(m))
                    return 1;
                else if ("allow".equals(m))
                    return 2;
            }
        }
        return 0;
    }

    public void codeAllowList(List<String> addrList) {

        macListAllow = getCodeString(addrList);
    }

    public void codeDenyList(List<String> addrList) {
        macListDeny = getCodeString(addrList);
    }

    /**
     * Builds the ten-slot wire string: each address is formatted by CommonUtils.formatMacAddress,
     * empty results are dropped, and slot 0 plus nine space-prefixed slots are written. For
     * example, two valid addresses a and b give "a b" followed by eight spaces. Addresses past the
     * tenth are dropped.
     */
    private String getCodeString(List<String> addrList) {
        // Returned unchanged only when addrList is null.
        String str = "         ";
        if (addrList != null) {
            List<String> strList = new ArrayList<>();
            for (String addr : addrList) {
                String str1 = CommonUtils.formatMacAddress(addr);
                strList.add(str1);
            }

            List<String> strListTemp = new ArrayList<>();
            for (String str1 : strList) {
                if (!TextUtils.isEmpty(str1)) {
                    strListTemp.add(str1);
                }
            }
            strList = strListTemp;

            // Keeps get(0) below valid when every address was dropped; the result is then nine
            // spaces.
            if (strList.size() < 1) {
                strList.add("");
            }

            StringBuilder s = new StringBuilder(strList.get(0));
            for (int i = 1; i < 10; i++) {
                s.append(" ");
                if (i < strList.size())
                    s.append(strList.get(i));
            }
            str = s.toString();
        }
        return str;
    }

    /**
     * Any null along wireless.ap0.macListAllow surfaces as a NullPointerException from decode and
     * falls through to ten "-" placeholders.
     */
    public List<String> decodeAllowList() {

        try {
            return decode(wireless.ap0.macListAllow);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        List<String> addrList = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            addrList.add("-");
        return addrList;
    }

    public List<String> decodeDenyList() {

        try {
            return decode(wireless.ap0.macListDeny);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        List<String> addrList = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            addrList.add("-");
        return addrList;
    }

    /**
     * Splits on single spaces and pads with "-" to at least ten entries. String.split discards
     * trailing empty pieces, so blank trailing slots become "-", but empty pieces between two
     * addresses stay as empty strings. Lists longer than ten are not trimmed.
     */
    private List<String> decode(String str) throws NullPointerException {
        String[] parts = str.split(" ");
        List<String> strList = new ArrayList<>(Arrays.asList(parts));
        int size = strList.size();
        if (size < 10) {
            for (int i = size; i < 10; i++)
                strList.add("-");
        }
        return strList;
    }

    public void setMode(int mode) {
        if (1 == mode)
            macFilter = "deny";
        else if (2 == mode)
            macFilter = "allow";
        else
            macFilter = "disable";
    }

    /**
     * Sets device 0 before a request is sent.
     */
    public void doInit() {
        wifiDevice = "0";
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
