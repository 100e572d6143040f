/*
 * Gson model of DHCP settings read from and written to the device. The outer class wraps a DhcpDTO
 * that holds every value as a string and stores the address pool as a start and a limit (count);
 * getEnd and setTheLimit convert between that and an end address. DhcpDTO also serves as the set
 * request and reply, and its nested dhcp object carries the setting_response checked by its
 * isResultOk. The outer getters catch a missing DhcpDTO and fall back to defaults, and
 * getLeaseTimeSecond turns lease text such as "12h" into seconds.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import app.util.CommonUtils;

public class Dhcp {

    /**
     * May be null until doInit or setLeaseTime creates it or a reply fills it; the getters below
     * tolerate that.
     */
    @Expose
    @SerializedName("dhcp")
    public DhcpDTO dhcp;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class DhcpDTO {

        /** Enable(0) / disable(1) **/
        @Expose
        @SerializedName("disabled")
        public String disabled;

        @Expose
        @SerializedName("dns1")
        public String dns1;

        @Expose
        @SerializedName("dns2")
        public String dns2;

        /** The mode of dns - auto or manual **/
        @Expose
        @SerializedName("dnsmode")
        public String dnsMode;

        @Expose
        @SerializedName("leasetime")
        public String leaseTime;

        /** The number of addresses **/
        @Expose
        @SerializedName("limit")
        public String limit;

        /** The start point of dhcp address **/
        @Expose
        @SerializedName("start")
        public String start;

        /**
         * Read-only reply part whose setting_response decides isResultOk; it uses the JSON key
         * dhcp one level below the outer field of the same name.
         */
        @Expose(serialize = false)
        @SerializedName("dhcp")
        public ResponseDTO dhcp;

        @Expose(serialize = false)
        @SerializedName("system_err")
        public String systemErr;

        /**
         * Copies only the seven setting fields, not the nested reply or systemErr, so a request
         * can be filled from a read result.
         */
        public void set(DhcpDTO dto) {
            this.disabled = dto.disabled;
            this.dns1 = dto.dns1;
            this.dns2 = dto.dns2;
            this.dnsMode = dto.dnsMode;
            this.leaseTime = dto.leaseTime;
            this.limit = dto.limit;
            this.start = dto.start;
        }

        public void setDnsModeAuto(boolean isAuto) {
            this.dnsMode = isAuto ? "auto" : "manual";
        }

        /**
         * Inverted encoding: enabling writes "0" to disabled, and disabling writes "1".
         */
        public void setEnable(boolean isEnable) {
            this.disabled = isEnable ? "0" : "1";
        }

        /**
         * Derives the address count from the inclusive range, so start "100" and end "199" give
         * limit "100"; a null or non-numeric bound logs the error and sets "1".
         */
        public void setTheLimit(String start, String end) {
            try {
                this.limit = String.valueOf((Integer.parseInt(end) - Integer.parseInt(start)) + 1);
            } catch (Exception e) {
                e.printStackTrace();
                this.limit = "1";
            }
        }

        public void setTheStart(String start) {
            this.start = start;
        }

        /**
         * Success only when the nested reply's setting_response is exactly "OK"; a missing reply
         * gives false through the catch.
         */
        public boolean isResultOk() {
            try {
                return "OK".equals(this.dhcp.settingResponse);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public boolean logoutedFailedGetResult() {
            return CommonUtils.isSessionError(this.systemErr);
        }
    }

    public static class ResponseDTO {
        @SerializedName("setting_response")
        public String settingResponse;
    }

    /**
     * Creates an empty DhcpDTO so setters can be used before any read; any data already held is
     * replaced.
     */
    public void doInit() {
        this.dhcp = new DhcpDTO();
    }

    /**
     * A null dns1 and a missing DhcpDTO both give "", so callers never receive null; getDns2
     * follows the same rule.
     */
    public String getDns1() {
        try {
            String str = this.dhcp.dns1;
            return str != null ? str : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getDns2() {
        try {
            String str = this.dhcp.dns2;
            return str != null ? str : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Falls back to "auto" only when the DhcpDTO is missing; a present DhcpDTO with no dnsmode
     * returns null.
     */
    public String getDnsMode() {
        try {
            return this.dhcp.dnsMode;
        } catch (Exception e) {
            e.printStackTrace();
            return "auto";
        }
    }

    /**
     * Inverse of setTheLimit: limit "100" and start "100" give end "199"; a missing or non-numeric
     * value yields "254".
     */
    public String getEnd() {
        try {
            return String.valueOf((Integer.parseInt(this.dhcp.limit) + Integer.parseInt(this.dhcp.start)) - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "254";
        }
    }

    /**
     * Returns the lease time as a string of whole seconds, defaulting to 86400 when the DhcpDTO or
     * leaseTime is missing or parsing throws.
     */
    public String getLeaseTimeSecond() {
        int secondsPerDay = 86400;
        String secondString = String.valueOf(secondsPerDay);
        DhcpDTO dhcpDTO = this.dhcp;
        if ((dhcpDTO != null) && (dhcpDTO.leaseTime != null)) {
            String myLeaseTime = dhcpDTO.leaseTime.toLowerCase(Locale.ROOT);
            // Only text with an "h" or "m" is parsed; anything else is returned unchanged, numeric
            // or not.
            if (myLeaseTime.contains("h") || myLeaseTime.contains("m")) {
                try {
                    String hour = null;
                    String minute = null;
                    String second = null;

                    //12h2m30
                    if (myLeaseTime.matches("^[0-9]{1,2}[h][0-9]{1,2}[m][0-9]{1,2}$")) {
                        // Splitting "12h2m30" on "h" gives "12" and "2m30", and splitting that on
                        // "m" gives "2" and "30".
                        String[] hArray = myLeaseTime.split("h");
                        hour = hArray[0];
                        String[] mArray = hArray[1].split("m");
                        minute = mArray[0];
                        second = mArray[1];

                    //12h2m
                    } else if (myLeaseTime.matches("^[0-9]{1,2}[h][0-9]{1,2}[m]$")) {
                        String[] hArray = myLeaseTime.split("h");
                        hour = hArray[0];
                        // Drops the trailing "m", so "12h2m" gives hour "12" and minute "2".
                        minute = hArray[1].substring(0, hArray[1].length()-1);

                    //12h30
                    } else if (myLeaseTime.matches("^[0-9]{1,2}[h][0-9]{1,2}$")) {
                        String[] hArray = myLeaseTime.split("h");
                        hour = hArray[0];
                        // In "12h30" the part after the "h" is read as seconds, not minutes.
                        second = hArray[1];

                    //12m30
                    } else if (myLeaseTime.matches("^[0-9]{1,2}[m][0-9]{1,2}$")) {
                        String[] mArray = myLeaseTime.split("m");
                        minute = mArray[0];
                        second = mArray[1];

                    //12h
                    } else if (myLeaseTime.matches("^[0-9]{1,2}[h]$")) {
                        hour = myLeaseTime.substring(0, myLeaseTime.length()-1);

                    //12m
                    } else if (myLeaseTime.matches("^[0-9]{1,2}[m]$")) {
                        minute = myLeaseTime.substring(0, myLeaseTime.length()-1);

                    //00
                    } else if (myLeaseTime.matches("^[0-9]{1,2}$")) {
                        second = myLeaseTime;
                    }

                    // Parts left null add nothing, so text with h or m that fits none of the
                    // patterns, such as "100h", yields "0"; "12h2m30" gives 12*3600 + 2*60 + 30 =
                    // 43350.
                    int total = 0;
                    if (hour != null) {
                        total += Integer.parseInt(hour) * (60*60);
                    }

                    if (minute != null) {
                        total += Integer.parseInt(minute) * 60;
                    }

                    if (second != null) {
                        total += Integer.parseInt(second);
                    }

                    return String.valueOf(total);
                } catch (Exception e) {
                    // Any exception falls through to the 86400 default below.
                    e.printStackTrace();
                }
            } else {
                return this.dhcp.leaseTime;
            }
        }
        return secondString;
    }

    /**
     * Creates the DhcpDTO on demand so the lease time can be set on an object that was never read.
     */
    public void setLeaseTime(String leaseTime) {
        if (this.dhcp == null) {
            this.dhcp = new DhcpDTO();
        }
        this.dhcp.leaseTime = leaseTime;
    }

    /**
     * Falls back to "1" only when the DhcpDTO is missing; a missing start inside it gives null.
     */
    public String getStart() {
        try {
            return this.dhcp.start;
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }

    /**
     * Enabled only when disabled is exactly "0", matching setEnable's inverted encoding; missing
     * data reads as disabled.
     */
    public boolean isDhcpServerEnable() {
        try {
            return "0".equals(this.dhcp.disabled);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }
}
