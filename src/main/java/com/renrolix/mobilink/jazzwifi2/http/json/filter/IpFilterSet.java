/*
 * Builds the request that writes the router's IP filter table. Only wwIpFilter is sent, and only
 * firewall and systemErr are read back. One setData fills a fixed table of 10 slots from display
 * values; the other keeps existing slots at their positions and appends new entries. Both append
 * to the list that doInit creates, so a second call on the same instance adds to the entries
 * already there.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class IpFilterSet {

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

    private void doInit() {
        if (wwIpFilter == null) {
            wwIpFilter = new WwIpFilterDTO();
            if (wwIpFilter.list == null) {
                wwIpFilter.list = new ArrayList<>();
            }
        }
    }

    public void setData(List<String> list) {
        doInit();
        List<String> result = new ArrayList<>();
        for (String il : list) {
            if (!"-".equals(il) && !TextUtils.isEmpty(il)) {
                result.add(il);
            }
        }
        // always send 10 slots; unused slots carry "0"
        for (int i = 0; i < 10; i++) {
            ListDTO dto = new ListDTO();
            if (i < result.size()) {
                dto.index = String.valueOf(i);
                dto.ip = result.get(i);
            } else {
                dto.index = String.valueOf(i);
                dto.ip = "0";
            }
            wwIpFilter.list.add(dto);
        }
    }

    /**
     * Old entries keep their list position as index, so a dash at position 1 leaves a gap and the
     * next address keeps index 2. When no old entry remains, a null newAddList sets the list to
     * null; otherwise each new entry is added with the entry as index and 0 as ip. When old
     * entries exist, a new entry is added only if no stored ip equals it.
     */
    public void setData(List<String> oldAddList, List<String> newAddList) {
        doInit();
        for (int i = 0; i < oldAddList.size(); i++) {
            if (!"-".equals(oldAddList.get(i))) {
                ListDTO dto = new ListDTO();
                dto.index = String.valueOf(i);
                dto.ip = oldAddList.get(i);
                wwIpFilter.list.add(dto);
            }
        }
        if (wwIpFilter.list.size() < 1) {
            if (newAddList == null) {
                wwIpFilter.list = null;
                return;
            }
            for (String ip : newAddList) {
                ListDTO dto = new ListDTO();
                dto.index = ip;
                dto.ip = "0";
                wwIpFilter.list.add(dto);
            }
            return;
        }
        if (newAddList != null) {
            List<ListDTO> toAddList = new ArrayList<>();
            for (int i = 0; i < newAddList.size(); i++) {
                boolean exist = false;
                for (ListDTO item : wwIpFilter.list) {
                    if(item.ip.equals(newAddList.get(i))) {
                        exist = true;
                        break;
                    }
                }
                if(!exist) {
                    ListDTO dto = new ListDTO();
                    dto.index = newAddList.get(i);
                    dto.ip = "0";
                    toAddList.add(dto);
                }

            }
            wwIpFilter.list.addAll(toAddList);
        }
    }

    public static class FirewallDTO {

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

    }

    public static class WwIpFilterDTO {


        @Expose
        @SerializedName("list")
        public List<ListDTO> list;


        /**
         * Replaces the list with a new empty one, discarding any entries.
         */
        public void doInit() {
            list = new ArrayList<>();
        }
    }

    public static class ListDTO {

        @Expose
        @SerializedName("index")
        public String index;

        @Expose
        @SerializedName("ip")
        public String ip;

    }
}
