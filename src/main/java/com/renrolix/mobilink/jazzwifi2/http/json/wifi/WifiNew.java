/*
 * Maps a Wi-Fi configuration reply through Gson into a top-level result and error plus a nested
 * config that holds per-band settings and the switch and client-limit values. ConfigDTO setters
 * write only to the 2.4 GHz band object, creating it when the reply had none, or to config's own
 * fields. The outer getters read the same 2.4 GHz values back and turn any null or parse failure
 * into a fixed default, so a screen can read and edit one object and send config back.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.wifi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class WifiNew {
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("config")
    public ConfigDTO config;

    public static class ConfigDTO {
        @SerializedName("mode")
        public String mode;
        @SerializedName("switch")
        public String switchX;
        @SerializedName("maxassoc")
        public String maxassoc;
        /**
         * Config carries its own result and system_err; isResponseOk and this class's
         * logoutedFailedGetResult read these inner copies, not the outer ones.
         */
        @Expose(serialize = false)
        @SerializedName("result")
        public Integer result;
        @Expose(serialize = false)
        @SerializedName("system_err")
        public String systemErr;

        @Expose
        @SerializedName("wifi_if_24G")
        public WifiStatusDTO wifi24G;

        @Expose
        @SerializedName("wifi_if_5G")
        public WifiStatusDTO wifi5G;

        @Expose
        @SerializedName("wifi_if_DUAL")
        public WifiStatusDTO wifiDual;

        @Expose
        @SerializedName("wifi_if_GUEST")
        public WifiStatusDTO wifiGuest;

        /**
         * A null result throws a NullPointerException on unboxing, which is caught and reported as
         * false, so only an explicit 0 counts as success.
         */
        public boolean isResponseOk() {
            try {
                return result == 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public boolean logoutedFailedGetResult() {
            return CommonUtils.isSessionError(this.systemErr);
        }

        public void setWifiName(String newWifiName) {
            checkAndCreateSet();
            wifi24G.ssid = newWifiName;
        }

        public void setWifiPassword(String wifiPassword) {
            checkAndCreateSet();
            wifi24G.key = wifiPassword;
        }

        /**
         * Stores the position number itself as the channel text, so position 6 becomes "6";
         * getChannelIndex parses it back unchanged.
         */
        public void setChannel(int position) {
            checkAndCreateSet();
            wifi24G.channel = String.valueOf(position);
        }

        /**
         * The spinner position is zero-based while maxassoc is a one-based count: position 9
         * stores "10", and getClientCountIndex subtracts one to give 9 again.
         */
        public void setClientCountIndex(int spinnerPosition) {
            this.maxassoc = String.valueOf(spinnerPosition + 1);
        }

        public void setEncryption(String newEncryption) {
            checkAndCreateSet();
            wifi24G.encryption = newEncryption;
        }

        /**
         * Position 0 means an open network ("none"); any other position selects "mixed-psk".
         */
        public void setQuickSettingEncryption(int position) {
            checkAndCreateSet();
            if (position == 0) {
                wifi24G.encryption = "none";
            } else {
                wifi24G.encryption = "mixed-psk";
            }
        }

        public void setWifiModuleEnable(boolean enable) {
            this.switchX = enable ? "on" : "off";
        }

        /**
         * Position 0 gives "HT20" and any other position gives "HT40"; isBandwidth20 checks for
         * the "HT20" substring.
         */
        public void setBandwidthIndex(int position) {
            checkAndCreateSet();
            wifi24G.bandwidth = (position == 0 ? "HT20" : "HT40");
        }

        /**
         * The mapping is inverted: a checked broadcast box stores hidden "0", and
         * isBroadcastHidden returns true only for "1".
         */
        public void setBroadcastEnable(boolean isChecked) {
            checkAndCreateSet();
            wifi24G.hidden = isChecked ? "0" : "1";
        }

        /**
         * Every 2.4 GHz setter calls this first so it can write even when the reply had no such
         * band; the 5G, dual and guest objects are never created here.
         */
        private void checkAndCreateSet() {
            if (wifi24G == null) {
                wifi24G = new WifiStatusDTO();
            }
        }
    }

    public static class WifiStatusDTO {
        @Expose
        @SerializedName("ssid")
        public String ssid;

        @Expose
        @SerializedName("net_mode")
        public String netMode;

        @Expose
        @SerializedName("channel")
        public String channel;

        @Expose
        @SerializedName("isolate")
        public String isolate;

        @Expose
        @SerializedName("bandwidth")
        public String bandwidth;

        @Expose
        @SerializedName("key")
        public String key;

        @Expose
        @SerializedName("first_channel")
        public String firstChannel;

        @Expose
        @SerializedName("last_channel")
        public String lastChannel;

        @Expose
        @SerializedName("encryption")
        public String encryption;

        @Expose
        @SerializedName("channel_list")
        public ChannelDTO channelList;

        @Expose
        @SerializedName("hidden")
        public String hidden;
    }

    public static class ChannelDTO {
        @Expose
        @SerializedName("indoor")
        public String indoor;

        @Expose
        @SerializedName("non_dfs")
        public String nonDfs;

        @Expose
        @SerializedName("indoor_or_dfs")
        public String indoorOrDfs;

        @Expose
        @SerializedName("dfs")
        public String dfs;
    }

    /**
     * A missing or non-numeric channel becomes 0, and so does any value above
     * getChannelCountMax(): with last_channel "11" the maximum is 12, so 13 falls back to 0 while
     * 12 is kept.
     */
    public int getChannelIndex() {
        int channel;
        try {
            channel = Integer.parseInt(config.wifi24G.channel);
        } catch (Exception e) {
            e.printStackTrace();
            channel = 0;
        }
        if (channel > getChannelCountMax()) {
            channel = 0;
        }
        return channel;
    }

    /**
     * Returns last_channel plus one; when that value cannot be read it uses 10, so the result is
     * 11.
     */
    public int getChannelCountMax() {
        int channelMaxIndex;
        try {
            channelMaxIndex = Integer.parseInt(config.wifi24G.lastChannel);
        } catch (Exception e) {
            e.printStackTrace();
            channelMaxIndex = 10;
        }
        return channelMaxIndex + 1;
    }

    /**
     * When maxassoc cannot be read, this returns 10 directly instead of subtracting one.
     */
    public int getClientCountIndex() {
        int maxassoc;
        try {
            maxassoc = Integer.parseInt(config.maxassoc);
        } catch (Exception e) {
            e.printStackTrace();
            return 10;
        }
        return maxassoc - 1;
    }

    public String getWifiName() {
        try {
            return config.wifi24G.ssid;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getWifiPassword() {
        try {
            return config.wifi24G.key;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The "mixed-psk" fallback applies only when config or the band is null; a band that exists
     * with a null encryption returns null.
     */
    public String getEncryption() {
        try {
            return config.wifi24G.encryption;
        } catch (Exception e) {
            e.printStackTrace();
            return "mixed-psk";
        }
    }

    public boolean isBroadcastHidden() {
        try {
            return "1".equals(config.wifi24G.hidden);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null config counts as enabled, while any present value other than "on" counts as disabled.
     */
    public boolean isWifiModuleEnable() {
        try {
            return "on".equals(config.switchX);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * A null bandwidth throws inside the try and gives false.
     */
    public boolean isBandwidth20() {
        try {
            return config.wifi24G.bandwidth.contains("HT20");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

}
