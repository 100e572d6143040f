/*
 * Gson model of a Wi-Fi switch request or reply: "switch" is deserialize-only, while "sw_only" is
 * exposed in both directions.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.wifi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WifiSwitch {
    @Expose(deserialize = true, serialize = false)
    @SerializedName("switch")
    public String switchX;

    @Expose
    @SerializedName("sw_only")
    public String swOnly;
}
