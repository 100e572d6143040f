/*
 * Gson mapping for reading port filter rules. readAll fills the request list with the single entry
 * "all". The firewall response carries rule entries with "from:to" port strings, and getPortArray
 * flattens them into from/to slots for display.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class PortFilterReadOrDelete {

    @Expose(deserialize = false)
    @SerializedName("ww_port_filter")
    public WwPortFilterDTO wwPortFilter;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Request body; a plain list of selectors such as "all".
     */
    public static class WwPortFilterDTO {
        @Expose
        @SerializedName("list")
        public List<String> list;
    }

    public static class ListDTO {
        @Expose
        @SerializedName("index")
        public String index;
        @Expose
        @SerializedName("port")
        public String port;
    }

    public static class FirewallDTO {
        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
        @Expose
        @SerializedName("list")
        public List<ListDTO> list;

        /**
         * Gives the response block an empty rule list.
         */
        public void doInit() {
            list = new ArrayList<>();
        }
    }

    /**
     * Adds two slots per rule, so "80:90" gives "80" and "90". A null port, or a port that does
     * not split into exactly two parts, gives "-" and "-". The result is padded with "-" to at
     * least 20 slots (ten pairs) and is not trimmed when there are more rules.
     */
    public List<String> getPortArray() {
        List<String> portArray = new ArrayList<>();
        if (null != firewall && null != firewall.list) {
            for (ListDTO dto : firewall.list) {
                String[] parts;
                if (null != dto.port)
                    parts = dto.port.split(":");
                else
                    parts = new String[]{"-", "-"};
                if (2 == parts.length) {
                    portArray.add(parts[0]);
                    portArray.add(parts[1]);
                } else {
                    portArray.add("-");
                    portArray.add("-");
                }
            }
        }

        for (int i = 0; i < 20; i++) {
            if (i >= portArray.size())
                portArray.add("-");
        }

        return portArray;
    }

    public void readAll() {
        wwPortFilter = new WwPortFilterDTO();
        wwPortFilter.list = new ArrayList<>();
        wwPortFilter.list.add("all");
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
