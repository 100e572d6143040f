/*
 * Reads the device's wireless settings reply and supplies values for a settings screen. Gson fills
 * a nested tree from wireless to AP0 to wifi_if_24G to ssid0. Each getter walks that chain inside
 * a try block, so a missing link, a null string or a number that fails to parse is printed and
 * replaced by a fixed default. Only the wifi_if_24G branch is read, and several values mirror what
 * SetWifi24G writes back: maxassoc is shifted by one, and the password comes from key1 for WEP and
 * from key otherwise.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.wifi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Wifi {

    @Expose
    @SerializedName("wireless")
    public Wireless wireless;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Returns the parsed channel when it is at most getChannelCountMax, and 0 otherwise; a parse
     * failure also leaves 0. Example: last_channel "13" gives a limit of 14, so channel "6"
     * returns 6 and "20" returns 0. With no last_channel the limit is 11, so channel 12 returns 0.
     */
    public int getChannelIndex() {
        int channel = 0;
        try {
            channel = Integer.parseInt(wireless.ap0.wifiIf24g.channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel <= getChannelCountMax() ? channel : 0;
    }

    /**
     * One more than last_channel, e.g. "13" gives 14. When the value is missing or not numeric, 11
     * is returned.
     */
    public int getChannelCountMax() {
        try {
            return Integer.parseInt(wireless.ap0.wifiIf24g.lastChannel) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 11;
    }

    /**
     * maxassoc minus one, e.g. "32" gives 31, which undoes the +1 in
     * SetWifi24G.setClientCountIndex. A missing or non-numeric value gives 10.
     */
    public int getClientCountIndex() {
        try {
            return Integer.parseInt(wireless.ap0.wifiIf24g.ssid0.maxassoc) - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 10;
    }

    /**
     * Returns null when the chain is missing, and validForWps then treats the network as not
     * eligible.
     */
    public String getEncryption() {
        try {
            return wireless.ap0.wifiIf24g.ssid0.encryption;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getNetMode() {
        try {
            return wireless.ap0.wifiIf24g.netMode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "11ng";
    }

    public String getWifiName() {
        try {
            return wireless.ap0.wifiIf24g.ssid0.ssid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Chooses key1 for any encryption containing "wep" and key otherwise, mirroring
     * SetWifi24G.setWifiPassword. A null encryption throws inside the try and gives an empty
     * string.
     */
    public String getWifiPassword() {
        try {
            if (wireless.ap0.wifiIf24g.ssid0.encryption.contains("wep")) {
                return wireless.ap0.wifiIf24g.ssid0.key1;
            } else {
                return wireless.ap0.wifiIf24g.ssid0.key;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isBandwidth20() {
        try {
            return "HT20".equals(wireless.ap0.wifiIf24g.bandwidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isBroadcastHidden() {
        try {
            return "1".equals(wireless.ap0.wifiIf24g.ssid0.hidden);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the other flags, a missing value here reports the module as enabled.
     */
    public boolean isWifiModuleEnable() {
        try {
            return "on".equals(wireless.ap0.wifiIf24g.switchX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True only for the four listed PSK encryption strings. Each comparison calls equals on the
     * literal, so a null encryption gives false.
     */
    public boolean validForWps() {
        final String encryption2 = getEncryption();
        return "psk2".equals(encryption2) || "psk2+tkip+ccmp".equals(encryption2) || "mixed-psk+aes".equals(encryption2)
                || "mixed-psk".equals(encryption2);
    }

    @Override
    public String toString() {
        return "Wifi{" +
                "systemErr='" + systemErr + '\'' +
                ", wireless=" + wireless +
                '}';
    }

    /**
     * Holds the settings of one network; toString leaves out key1.
     */
    public static class Ssid0 {

        @Expose
        @SerializedName("ssid")
        public String ssid;

        @Expose
        @SerializedName("hidden")
        public String hidden;

        @Expose
        @SerializedName("isolate")
        public String isolate;

        @Expose
        @SerializedName("maxassoc")
        public String maxassoc;

        @Expose
        @SerializedName("encryption")
        public String encryption;

        @Expose
        @SerializedName("key")
        public String key;

        @Expose
        @SerializedName("key1")
        public String key1;

        @Expose
        @SerializedName("wpa_group_rekey")
        public String wpaGroupReKey;

        @Override
        public String toString() {
            return "Ssid0{" +
                    "ssid='" + ssid + '\'' +
                    ", hidden='" + hidden + '\'' +
                    ", isolate='" + isolate + '\'' +
                    ", maxassoc='" + maxassoc + '\'' +
                    ", encryption='" + encryption + '\'' +
                    ", key='" + key + '\'' +
                    ", wpaGroupReKey='" + wpaGroupReKey + '\'' +
                    '}';
        }
    }

    /**
     * Filled from wifi_if_5G, but none of this class's getters read it.
     */
    public static class Wifi5G {

        @Expose
        @SerializedName("switch")
        public String switchX;

        @Expose
        @SerializedName("net_mode")
        public String netMode;

        @Expose
        @SerializedName("bandwidth")
        public String bandwidth;

        @Expose
        @SerializedName("channel")
        public String channel;

        @Expose
        @SerializedName("first_channel")
        public String firstChannel;

        @Expose
        @SerializedName("last_channel")
        public String lastChannel;

        @Expose
        @SerializedName("n_ssid")
        public Integer nSsid;

        @Expose
        @SerializedName("ssid0")
        public Ssid0 ssid0;

        @Override
        public String toString() {
            return "Wifi5G{" +
                    "switchX='" + switchX + '\'' +
                    ", netMode='" + netMode + '\'' +
                    ", bandwidth='" + bandwidth + '\'' +
                    ", channel='" + channel + '\'' +
                    ", firstChannel='" + firstChannel + '\'' +
                    ", lastChannel='" + lastChannel + '\'' +
                    ", nSsid=" + nSsid +
                    ", ssid0=" + ssid0 +
                    '}';
        }
    }

    public static class Wifi24G {

        @Expose
        @SerializedName("switch")
        public String switchX;

        @Expose
        @SerializedName("net_mode")
        public String netMode;

        @Expose
        @SerializedName("bandwidth")
        public String bandwidth;


        @Expose
        @SerializedName("channel")
        public String channel;

        @Expose
        @SerializedName("first_channel")
        public String firstChannel;

        /**
         * Package-private, unlike its sibling fields. getChannelCountMax reads it from the same
         * package, and Gson sets it by reflection whatever its access.
         */
        @Expose
        @SerializedName("last_channel")
        String lastChannel;

        @Expose
        @SerializedName("n_ssid")
        public Integer nSsid;

        @Expose
        @SerializedName("ssid0")
        public Ssid0 ssid0;

        @Override
        public String toString() {
            return "Wifi24G{" +
                    "switchX='" + switchX + '\'' +
                    ", netMode='" + netMode + '\'' +
                    ", bandwidth='" + bandwidth + '\'' +
                    ", channel='" + channel + '\'' +
                    ", firstChannel='" + firstChannel + '\'' +
                    ", lastChannel='" + lastChannel + '\'' +
                    ", nSsid=" + nSsid +
                    ", ssid0=" + ssid0 +
                    '}';
        }
    }

    public static class Ap0 {

        @Expose
        @SerializedName("wifi_if_24G")
        public Wifi24G wifiIf24g;

        @Expose
        @SerializedName("wifi_if_5G")
        public Wifi5G wifiIf5g;

        @Override
        public String toString() {
            return "Ap0{" +
                    "wifiIf24g=" + wifiIf24g +
                    ", wifiIf5g=" + wifiIf5g +
                    '}';
        }
    }

    /**
     * wireless_num is parsed but not read here; the getters use only ap0.
     */
    public static class Wireless {

        @Expose
        @SerializedName("wireless_num")
        public Integer wirelessNum;

        @Expose
        @SerializedName("AP0")
        public Ap0 ap0;
    }
}
