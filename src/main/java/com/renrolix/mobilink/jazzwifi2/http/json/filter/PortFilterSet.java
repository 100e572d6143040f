/*
 * Gson mapping for writing the port filter rules. setData turns a flat list of from/to values into
 * exactly ten indexed ww_port_filter entries when at most ten pairs are valid. The firewall
 * setting response and system_err are read back.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class PortFilterSet {
    @Expose(deserialize = false)
    @SerializedName("ww_port_filter")
    public WwPortFilterDTO wwPortFilter;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public static class WwPortFilterDTO {
        @Expose
        @SerializedName("list")
        public List<ListDTO> list;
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
    }

    private void doInit() {
        if (null == wwPortFilter)
            wwPortFilter = new WwPortFilterDTO();
    }

    /**
     * Reads portsEdit in pairs (0,1), (2,3) and so on, and ignores an odd trailing value. A pair
     * is skipped when either side is "-" or empty. The kept pairs get indexes 0 up in order, and
     * filler entries with port "0" fill the rest of the ten indexes. For example,
     * ["80","90","-","-","100","200"] gives 0 → "80:90", 1 → "100:200" and fillers 2–9. Pairs past
     * the tenth keep a null index.
     */
    public void setData(List<String> portsEdit) {
        doInit();
        List<ListDTO> list = new ArrayList<>();
        for (int i = 0; i < portsEdit.size(); i += 2) {
            if (i + 1 < portsEdit.size()) {
                String from = portsEdit.get(i);
                String to = portsEdit.get(i + 1);
                if (!priIsEmpty(from) && !priIsEmpty(to)) {
                    ListDTO l = new ListDTO();
                    l.port = from + ":" + to;
                    list.add(l);
                }
            }
        }

        for (int i = 0; i < 10; i++) {
            if (i < list.size())
                list.get(i).index = String.valueOf(i);
            else {
                ListDTO item = new ListDTO();
                item.index = String.valueOf(i);
                item.port = "0";
                list.add(item);
            }
        }
        wwPortFilter.list = list;
    }

    /**
     * Treats "-" as empty because it is the placeholder used in the display lists.
     */
    private boolean priIsEmpty(String str) {
        return "-".equals(str) || TextUtils.isEmpty(str);
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
