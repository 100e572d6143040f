/*
 * One connected client as listed by the router: name, IP and MAC addresses, link type and current
 * connection time, all kept as strings.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.clients;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class ClientItem {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("ip")
    public String ip;

    @Expose
    @SerializedName("mac")
    public String mac;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("cur_conn_time")
    public String curConnTime;

    public boolean isTypeWifi() {
        // The match ignores case and uses Locale.ROOT, so the upper-casing does not depend on the
        // device language.
        if ("WIFI".equals(type.toUpperCase(Locale.ROOT))) {
            return true;
        }
        return false;
    }
}
