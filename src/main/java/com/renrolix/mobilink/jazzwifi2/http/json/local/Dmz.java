/*
 * Gson model for DMZ settings: dmzDisable and dmzDestIp are only written as the request, while the
 * reply is only read into the nested firewall object carrying the stored destination IP and a
 * setting_response.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dmz {

    @Expose(deserialize = false)
    @SerializedName("dmz_disable")
    public String dmzDisable;

    @Expose(deserialize = false)
    @SerializedName("dmz_dest_ip")
    public String dmzDestIp;

    @Expose(serialize = false)
    @SerializedName("firewall")
    public FirewallDTO firewall;

    public static class FirewallDTO {

        @Expose
        @SerializedName("dmz_dest_ip")
        public String dmzDestIp;

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }
}
