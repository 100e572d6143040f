/*
 * Carries a request about SMS messages. The caller sets type, read and location in sms, and the
 * reply fills resp, ids and systemErr. The Expose flags mark which direction each field belongs
 * to, and logoutedFailedGetResult checks systemErr through CommonUtils.isSessionError.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class ShortMessage2 {
    @SerializedName("system_err")
    @Expose(serialize = false)
    public String systemErr;

    @SerializedName("sms")
    @Expose
    public SmsDTO sms;
    //----------------------------------------------------------------------------
    // Part : Public methods
    //----------------------------------------------------------------------------

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    public static class SmsDTO {
        @SerializedName("resp")
        @Expose(serialize = false)
        public String resp;

        /**
         * ids arrives as one string, not a list.
         */
        @SerializedName("ids")
        @Expose(serialize = false)
        public String ids;

        @SerializedName("type")
        @Expose(deserialize = false)
        public String type;

        @SerializedName("read")
        @Expose(deserialize = false)
        public String read;

        @SerializedName("location")
        @Expose(deserialize = false)
        public String location;
    }

}
