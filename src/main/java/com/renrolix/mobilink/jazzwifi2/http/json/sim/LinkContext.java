/*
 * Parses a cellular link report made of basic modem info, signal info and a list of connection
 * contexts, and derives status answers from it. Network mode, signal level, operator name and
 * roaming come from signal_info and celluar_basic_info. Online state, the manual-search state and
 * the IPv4 address read only the first contextlist entry. Several getters wrap field access in
 * try/catch, so a missing section yields a fallback such as "NO SERVICE" or false instead of an
 * exception.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

import app.util.CommonUtils;

public class LinkContext {

    /**
     * celluar_basic_info : {"IMEI":"{imei}","IMSI":"{imsi}","network_name":"{network_name}","roaming_network_name":"{roaming_network_name}","roaming":{roaming},"data_mode":{data_mode},"sys_mode":{sys_mode}
     * contextlist : [{"connection_status":{connection_status},"ipv4_ip":"{ipv4_ip}","ipv4_dns1":"{ipv4_dns1}","ipv4_dns2":"{ipv4_dns2}","ipv4_gateway":"{ipv4_gateway}","ipv4_submask":"{ipv4_submask}"}]
     * system_err : {error code}
     */

    @Expose
    @SerializedName("celluar_basic_info")
    public CelluarBasicInfoDTO celluarBasicInfo;
    /**
     * Source of the radio access type and level that getNetworkModeCurrentConnected and getLevel
     * read.
     */
    @Expose
    @SerializedName("signal_info")
    public SignalInfoDTO signalInfo;
    /**
     * The helpers below only ever consult the first entry.
     */
    @Expose
    @SerializedName("contextlist")
    public List<ContextlistDTO> contextList;
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Upper-cases rat with Locale.ROOT so the result does not depend on the device language, e.g.
     * "3g" gives "3G". A missing signalInfo or rat throws inside the try, and the method returns
     * "NO SERVICE", the same text a rat of "no service" produces.
     */
    public String getNetworkModeCurrentConnected() {
        try {
            return signalInfo.rat.toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "NO SERVICE";
    }

    /**
     * Returns 6 when rat is exactly the lowercase text "no service"; this check runs before level,
     * so it overrides any reported level. Otherwise it returns level, e.g. 5 in the sample, and it
     * returns 0 when signalInfo is absent.
     */
    public int getLevel() {
        if(signalInfo != null){
            if ("no service".equals(signalInfo.rat)) {
                return 6;
            }
            return signalInfo.level;
        }

        return 0;
    }

    /**
     * Returns an empty string only when the whole basic-info block is missing; a block without
     * network_name returns null.
     */
    public String getCspn() {
        if (celluarBasicInfo != null) {
            return celluarBasicInfo.networkName;
        }
        return "";
    }

    /**
     * True only for roaming 1; a null block or a null roaming throws on unboxing, the exception is
     * caught, and the method returns false.
     */
    public boolean isRoaming(){
        try {
            return (1 == celluarBasicInfo.roaming);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks for connection status 9 on the first context. An empty list gives false, and a null
     * list or a null status throws, the exception is caught, and the method also returns false.
     */
    public boolean isNetworkOperatorManualCanNotSearch() {
        try {
            if (contextList.size() > 0) {
                return (9 == contextList.get(0).connectionStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    };

    /**
     * Same pattern as the check above, but tests for connection status 1.
     */
    public boolean isDeviceOnline() {
        try {
            if (contextList.size() > 0) {
                return (1 == contextList.get(0).connectionStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when contextList is null or empty; otherwise returns the first entry's address
     * as received.
     */
    public String getIpv4Ip() {
        if(contextList != null && contextList.size() > 0){
            return contextList.get(0).ipv4Ip;
        }
        return null;
    }

    /**
     * Boxed and String fields stay null for any key the reply leaves out. isRoaming compares
     * roaming with 1, and getCspn returns network_name.
     */
    public static class CelluarBasicInfoDTO {
        /**
         * IMEI : {imei}
         * IMSI : {imsi}
         * network_name : {network_name}
         * roaming_network_name : {roaming_network_name}
         * roaming : {roaming}
         * data_mode : {data_mode}
         * sys_mode : {sys_mode}
         */

        @Expose
        @SerializedName("sys_mode")
        public Integer sysMode;
        @Expose
        @SerializedName("data_mode")
        public Integer dataMode;
        @Expose
        @SerializedName("IMEI")
        public String imei;//device’s IMEI
        @Expose
        @SerializedName("IMSI")
        public String imsi;//module’s IMSI
        @Expose
        @SerializedName("network_name")
        public String networkName;//Current operator name of home
        @Expose
        @SerializedName("roaming_network_name")
        public String roamingNetworkName;// Current operator name of visit
        @Expose
        @SerializedName("roaming")
        public Integer roaming;//roaming status      0---not roaming    1---roaming

        @Override
        public String toString() {
            return "CelluarBasicInfoDTO{" +
                    "sysMode=" + sysMode +
                    ", dataMode=" + dataMode +
                    ", imei='" + imei + '\'' +
                    ", imsi='" + imsi + '\'' +
                    ", networkName='" + networkName + '\'' +
                    ", roamingNetworkName='" + roamingNetworkName + '\'' +
                    ", roaming=" + roaming +
                    '}';
        }
    }

    /**
     * isDeviceOnline compares connectionStatus with 1, and isNetworkOperatorManualCanNotSearch
     * compares it with 9.
     */
    public static class ContextlistDTO {
        /**
         * connection_status : {connection_status}
         * ipv4_ip : {ipv4_ip}
         * ipv4_dns1 : {ipv4_dns1}
         * ipv4_dns2 : {ipv4_dns2}
         * ipv4_gateway : {ipv4_gateway}
         * ipv4_submask : {ipv4_submask}
         */

        @Expose
        @SerializedName("connection_status")
        public Integer connectionStatus;
        @Expose
        @SerializedName("ipv4_ip")
        public String ipv4Ip; //device’s ip if value is nullstring means no ip
        @Expose
        @SerializedName("ipv4_dns1")
        public String ipv4Dns1;
        @Expose
        @SerializedName("ipv4_dns2")
        public String ipv4Dns2;
        @Expose
        @SerializedName("ipv4_gateway")
        public String ipv4Gateway;
        @Expose
        @SerializedName("ipv4_submask")
        public String ipv4Submask;

        @Override
        public String toString() {
            return "ContextlistDTO{" +
                    "connectionStatus=" + connectionStatus +
                    ", ipv4Ip='" + ipv4Ip + '\'' +
                    ", ipv4Dns1='" + ipv4Dns1 + '\'' +
                    ", ipv4Dns2='" + ipv4Dns2 + '\'' +
                    ", ipv4Gateway='" + ipv4Gateway + '\'' +
                    ", ipv4Submask='" + ipv4Submask + '\'' +
                    '}';
        }
    }

    /**
     * getLevel matches rat against "no service", and getNetworkModeCurrentConnected upper-cases it
     * for display; getLevel otherwise returns level as it is.
     */
    public static class SignalInfoDTO {
        /**
         * rat : 3g
         * level : 5
         */

        @Expose
        @SerializedName("rat")
        public String rat;
        @Expose
        @SerializedName("level")
        public Integer level;

        @Override
        public String toString() {
            return "SignalInfoDTO{" +
                    "rat='" + rat + '\'' +
                    ", level=" + level +
                    '}';
        }
    }

    /**
     * Consults system_err only.
     */
    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Nests each DTO's own toString, and the list prints every ContextlistDTO it holds.
     */
    @Override
    public String toString() {
        return "LinkContext{" +
                "celluarBasicInfo=" + celluarBasicInfo +
                ", signalInfo=" + signalInfo +
                ", contextList=" + contextList +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }
}
