package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import a.a_2;
import a.c_2;

import java.util.List;
import java.util.Locale;

import app.util.CommonUtils;

public class LinkContext {

    /**
     * celluar_basic_info : {"IMEI":"{imei}","IMSI":"{imsi}","network_name":"{network_name}","roaming_network_name":"{roaming_network_name}","roaming":{roaming},"data_mode":{data_mode},"sys_mode":{sys_mode}
     * contextlist : [{"connection_status":{connection_status},"ipv4_ip":"{ipv4_ip}","ipv4_dns1":"{ipv4_dns1}","ipv4_dns2":"{ipv4_dns2}","ipv4_gateway":"{ipv4_gateway}","ipv4_submask":"{ipv4_submask}"}]
     * system_err : {error code}
     */

    @a_2
    @c_2("celluar_basic_info")
    public CelluarBasicInfoDTO celluarBasicInfo;
    @a_2
    @c_2("signal_info")
    public SignalInfoDTO signalInfo;
    @a_2
    @c_2("contextlist")
    public List<ContextlistDTO> contextList;
    @a_2(serialize = false)
    @c_2("system_err")
    public String systemErr;

    /**
     * Upper-cases rat with Locale.ROOT, so "3g" gives "3G" on any device locale. If signalInfo or
     * rat is null, the exception is caught and "NO SERVICE" is returned.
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
     * Returns 6 when rat is exactly "no service", otherwise the reported level. Returns 0 when
     * signalInfo is absent.
     */
    public int getLevel() {
        if(signalInfo != null){
            // The comparison is case-sensitive, so the upper-cased "NO SERVICE" from
            // getNetworkModeCurrentConnected would not match here.
            if ("no service".equals(signalInfo.rat)) {
                return 6;
            }
            return signalInfo.level;
        }

        return 0;
    }

    /**
     * Returns the home operator name, not roamingNetworkName. It can still return null when the
     * block is present but network_name is missing; "" comes back only when celluarBasicInfo
     * itself is absent.
     */
    public String getCspn() {
        if (celluarBasicInfo != null) {
            return celluarBasicInfo.networkName;
        }
        return "";
    }

    /**
     * Only roaming 1 counts. A null block or null roaming is caught and gives false.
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
     * Looks only at the first context entry, where connection_status 9 counts. An empty list gives
     * false, and a null list is caught and also gives false.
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
     * Same first-entry rule as above, with connection_status 1 meaning online.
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
     * Returns null when there is no context entry. Per the field comment, the entry itself may
     * hold an empty string, meaning no IP.
     */
    public String getIpv4Ip() {
        if(contextList != null && contextList.size() > 0){
            return contextList.get(0).ipv4Ip;
        }
        return null;
    }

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

        @a_2
        @c_2("sys_mode")
        public Integer sysMode;
        @a_2
        @c_2("data_mode")
        public Integer dataMode;
        @a_2
        @c_2("IMEI")
        public String imei;//device’s IMEI
        @a_2
        @c_2("IMSI")
        public String imsi;//module’s IMSI
        @a_2
        @c_2("network_name")
        public String networkName;//Current operator name of home
        @a_2
        @c_2("roaming_network_name")
        public String roamingNetworkName;// Current operator name of visit
        @a_2
        @c_2("roaming")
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

    public static class ContextlistDTO {
        /**
         * connection_status : {connection_status}
         * ipv4_ip : {ipv4_ip}
         * ipv4_dns1 : {ipv4_dns1}
         * ipv4_dns2 : {ipv4_dns2}
         * ipv4_gateway : {ipv4_gateway}
         * ipv4_submask : {ipv4_submask}
         */

        @a_2
        @c_2("connection_status")
        public Integer connectionStatus;
        @a_2
        @c_2("ipv4_ip")
        public String ipv4Ip; //device’s ip if value is nullstring means no ip
        @a_2
        @c_2("ipv4_dns1")
        public String ipv4Dns1;
        @a_2
        @c_2("ipv4_dns2")
        public String ipv4Dns2;
        @a_2
        @c_2("ipv4_gateway")
        public String ipv4Gateway;
        @a_2
        @c_2("ipv4_submask")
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

    public static class SignalInfoDTO {
        /**
         * rat : 3g
         * level : 5
         */

        @a_2
        @c_2("rat")
        public String rat;
        @a_2
        @c_2("level")
        public Integer level;

        @Override
        public String toString() {
            return "SignalInfoDTO{" +
                    "rat='" + rat + '\'' +
                    ", level=" + level +
                    '}';
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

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
