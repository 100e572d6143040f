/*
 * Maps the JSON used to save a short message. The sms block carries data both ways: protocol, id,
 * address, date, gsm7, body and type are marked for the request only, while smsid, smsSaveSucc,
 * smsSaveFail and resp are only read from the reply. These @Expose flags take effect when Gson is
 * built to honour them.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class ShortMessageSave {

    /**
     * Exposed in both directions, so this block is written to the request and also filled from the
     * reply.
     */
    @Expose
    @SerializedName("sms")
    public SmsDTO sms;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Passes the reply's system_err to CommonUtils.isSessionError, as the other reply classes here
     * do.
     */
    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public static class SmsDTO {

        @Expose(serialize = false)
        @SerializedName("smsid")
        public String smsId;
        @Expose(serialize = false)
        @SerializedName("smsSaveSucc")
        public String smsSaveSuccess;
        @Expose(serialize = false)
        @SerializedName("smsSaveFail")
        public String smsSaveFail;

        @Expose(deserialize = false)
        @SerializedName("protocol")
        public String protocol;
        @Expose(deserialize = false)
        @SerializedName("id")
        public String id;
        @Expose(deserialize = false)
        @SerializedName("address")
        public String address;
        @Expose(deserialize = false)
        @SerializedName("date")
        public String date;
        @Expose(deserialize = false)
        @SerializedName("gsm7")
        public String gsm7;
        @Expose(deserialize = false)
        @SerializedName("body")
        public String body;
        @Expose(serialize = false)
        @SerializedName("resp")
        public String resp;
        @Expose(deserialize = false)
        @SerializedName("type")
        public String type;

    }
}
