/*
 * Builds a request that changes the wifi_if_24G interface settings and reports whether the device
 * accepted them. Every setter first calls checkAndCreateSet, so the first setter creates the block
 * and sets wifi_device to "0", and later setters add to the same block. The index-based setters
 * turn screen choices into the device's strings. isResponseOk reads the wireless.setting_response
 * reply.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.wifi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import app.util.CommonUtils;

public class SetWifi24G {

    @Expose(deserialize = false)
    @SerializedName("wifi_device")
    public String wifiDevice;

    @Expose(deserialize = false)
    @SerializedName("wifi_if_24G")
    public WifiIf24GDTO wifiIf24g;

    @Expose(serialize = false)
    @SerializedName("wireless")
    public WirelessDTO wireless;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Creates the block and sets wifiDevice only on the first call, so values written by earlier
     * setters survive later ones.
     */
    private void checkAndCreateSet() {
        if (null == wifiIf24g) {
            wifiIf24g = new WifiIf24GDTO();
            doInit();
        }
    }

    private void doInit() {
        wifiDevice = "0";
    }

    /**
     * Compares without regard to case by upper-casing with Locale.ROOT, so "ok" passes on any
     * device locale. A missing wireless block or response is caught and yields false.
     */
    public boolean isResponseOk() {
        try {
            return "OK".equals(wireless.settingResponse.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Index 0 selects "HT20"; every other index, including negative ones, selects "HT40".
     */
    public void setBandwidthIndex(int index) {
        checkAndCreateSet();
        if (index == 0) {
            wifiIf24g.bandwidth = "HT20";
        } else {
            wifiIf24g.bandwidth = "HT40";
        }
    }

    public void setBroadcastHidden(boolean value) {
        checkAndCreateSet();
        wifiIf24g.hidden = value ? "1" : "0";
    }

    public void setChannel(int value) {
        checkAndCreateSet();
        wifiIf24g.channel = String.valueOf(value);
    }

    /**
     * Turns a zero-based choice into a client limit: index 9 sends maxassoc "10".
     * Wifi.getClientCountIndex subtracts 1 to read it back.
     */
    public void setClientCountIndex(int index) {
        checkAndCreateSet();
        wifiIf24g.maxassoc = String.valueOf(index + 1);
    }

    public void setEncryption(String encryption) {
        checkAndCreateSet();
        wifiIf24g.encryption = encryption;
    }

    public void setNetMode(String netMode) {
        checkAndCreateSet();
        wifiIf24g.netMode = netMode;
    }

    /**
     * Index 0 turns encryption off with "none"; any other index selects "mixed-psk".
     */
    public void setQuickSettingEncryption(int index) {
        checkAndCreateSet();
        if (index == 0) {
            wifiIf24g.encryption = "none";
        } else {
            wifiIf24g.encryption = "mixed-psk";
        }
    }

    /**
     * Wifi.isWifiModuleEnable reads back the same "on" value.
     */
    public void setWifiModuleEnable(boolean value) {
        checkAndCreateSet();
        wifiIf24g.switchX = value ? "on" : "off";
    }

    public void setWifiName(String name) {
        checkAndCreateSet();
        wifiIf24g.ssid = name;
    }

    /**
     * Reads the encryption already in the block, so call setEncryption or
     * setQuickSettingEncryption first. Otherwise the password is stored in key even for a WEP
     * setup.
     */
    public void setWifiPassword(String password) {
        checkAndCreateSet();
        if ("wep+mixed".equals(wifiIf24g.encryption)) {
            // WEP keeps the password in key1 and selects it by index in key
            wifiIf24g.key1 = password;
            wifiIf24g.key = "1";
        } else {
            wifiIf24g.key = password;
        }
    }

    @Override
    public String toString() {
        return "SetWifi24G{" +
                "wifiDevice='" + wifiDevice + '\'' +
                ", wifiIf24g=" + wifiIf24g +
                ", wireless=" + wireless +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }

    public static class WirelessDTO {

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

    }

    /**
     * Every field is exposed in both directions; toString lists all of them except key1.
     */
    public static class WifiIf24GDTO {

        @Expose
        @SerializedName("ssid")
        public String ssid;
        @Expose
        @SerializedName("channel")
        public String channel;
        @Expose
        @SerializedName("encryption")
        public String encryption;
        @Expose
        @SerializedName("switch")
        public String switchX;
        @Expose
        @SerializedName("hidden")
        public String hidden;
        @Expose
        @SerializedName("net_mode")
        public String netMode;
        @Expose
        @SerializedName("bandwidth")
        public String bandwidth;
        @Expose
        @SerializedName("maxassoc")
        public String maxassoc;
        @Expose
        @SerializedName("key")
        public String key;
        @Expose
        @SerializedName("key1")
        public String key1;

        @Override
        public String toString() {
            return "WifiIf24GDTO{" +
                    "ssid='" + ssid + '\'' +
                    ", channel='" + channel + '\'' +
                    ", encryption='" + encryption + '\'' +
                    ", switchX='" + switchX + '\'' +
                    ", hidden='" + hidden + '\'' +
                    ", netMode='" + netMode + '\'' +
                    ", bandwidth='" + bandwidth + '\'' +
                    ", maxassoc='" + maxassoc + '\'' +
                    ", key='" + key + '\'' +
                    '}';
        }
    }


}
