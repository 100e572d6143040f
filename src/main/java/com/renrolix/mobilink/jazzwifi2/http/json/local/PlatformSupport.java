/*
 * Gson model of a feature reply: a numeric result plus a features object giving a device type
 * string and an Integer for each feature key, such as sms, wps or sdcard. Every field is exposed
 * both ways and no helper interprets them, so callers read the raw Integers and must handle null
 * for keys the reply omits.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatformSupport {

    @Expose
    @SerializedName("features")
    public FeaturesDTO features;

    @Expose
    @SerializedName("result")
    public Integer result;

    public static class FeaturesDTO {

        @Expose
        @SerializedName("device_type")
        public String deviceType;

        @Expose
        @SerializedName("local_update")
        public Integer localUpdate;

        @Expose
        @SerializedName("phonebook")
        public Integer phonebook;

        @Expose
        @SerializedName("sdcard")
        public Integer sdcard;

        @Expose
        @SerializedName("sms")
        public Integer sms;

        @Expose
        @SerializedName("ussd")
        public Integer ussd;

        @Expose
        @SerializedName("wds")
        public Integer wds;

        @Expose
        @SerializedName("wifi_extender")
        public Integer wifiExtender;

        @Expose
        @SerializedName("wps")
        public Integer wps;
    }
}
