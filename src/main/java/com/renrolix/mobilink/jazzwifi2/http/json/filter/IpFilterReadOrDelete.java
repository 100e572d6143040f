/*
 * Reads the router's IP filter list and builds delete requests. The reply list in firewall becomes
 * a fixed table of addresses for display and a list of slot indexes. The request list in
 * wwIpFilter holds the entries to delete, and selectAll adds the keyword all to it.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class IpFilterReadOrDelete {

    @Expose(deserialize = false)
    @SerializedName("ww_ip_filter")
    public WwIpFilterDTO wwIpFilter;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Creates the request object and its list together, so later adds never meet a null list.
     */
    private void doInit() {
        if (wwIpFilter == null) {
            wwIpFilter = new WwIpFilterDTO();
            wwIpFilter.list = new ArrayList<>();
        }
    }

    /**
     * Each call appends another all entry.
     */
    public void selectAll() {
        doInit();
        wwIpFilter.list.add("all");
    }

    /**
     * Keeps only non-null entries that pass CommonUtils.isValidIpv4, then pads with dashes up to
     * 10. Three valid addresses give those three followed by seven dashes; more than 10 are
     * returned untrimmed.
     */
    public List<String> getIpArray() {
        List<String> result = new ArrayList<>();
        if (firewall != null) {
            List<ListDTO> list1 = firewall.list;
            if (list1 != null) {
                for (ListDTO dto : firewall.list) {
                    if (dto.ip != null && CommonUtils.isValidIpv4(dto.ip)) {
                        result.add(dto.ip);
                    }
                }
            }
        }
        // pad the list to 10 entries with "-" placeholders
        for (int i = 0; i < 10; i++) {
            if (i >= result.size()) {
                result.add("-");
            }

        }
        return result;
    }

    /**
     * Returns null rather than an empty list when the reply has no entries. Indexes are copied as
     * given, with no address check.
     */
    public List<String> getIpNumberArray() {
        List<String> result = null;
        if (firewall != null && firewall.list != null && firewall.list.size() > 0) {
            result = new ArrayList<>();
            for (ListDTO dto : firewall.list) {
                result.add(dto.index);
            }
        }
        return result;
    }

    public static class FirewallDTO {

        @Expose
        @SerializedName("list")
        public List<ListDTO> list;

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

    }

    public static class ListDTO {

        @Expose
        @SerializedName("index")
        public String index;

        @Expose
        @SerializedName("ip")
        public String ip;

    }

    public static class WwIpFilterDTO {

        @Expose
        @SerializedName("list")
        public List<String> list;

    }
}
