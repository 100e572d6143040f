/*
 * Reads one SMS by id. setTheId puts the id into sms, the reply fills the other SmsDTO2 fields,
 * and ShortMessage.Msg.setByShortMessageOne can copy them into a list entry. resultList is a local
 * collection, filled through addToList, for gathering several such SmsDTO2 results.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class ShortMessageOne {

    @SerializedName("system_err")
    @Expose(serialize = false)
    public String systemErr;

    @SerializedName("sms")
    public SmsDTO2 sms;

    /**
     * Has no JSON annotations and stays null until addToList first runs.
     */
    public List<SmsDTO2> resultList;

    //----------------------------------------------------------------------------
    // Part : Public methods
    //----------------------------------------------------------------------------

    public void addToList(SmsDTO2 msg) {
        // Creates the list even when msg is null, so after any call resultList is non-null but may
        // be empty.
        if (null == this.resultList) {
            this.resultList = new ArrayList<>();
        }
        if (null != msg) {
            this.resultList.add(msg);
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    public void setTheId(String id) {
        // Creates sms on demand so the id can be set before the request is written. The other
        // fields are marked serialize = false.
        if (null == sms) {
            sms = new SmsDTO2();
        }
        sms.id = id;
    }

    //----------------------------------------------------------------------------
    // Part : DTO
    //----------------------------------------------------------------------------

    public static class SmsDTO2 {
        @SerializedName("body")
        @Expose(serialize = false)
        public String body;

        @SerializedName("read")
        @Expose(serialize = false)
        public String read;

        @SerializedName("status")
        @Expose(serialize = false)
        public String status;

        @SerializedName("type")
        @Expose(serialize = false)
        public String type;

        @SerializedName("protocol")
        @Expose(serialize = false)
        public String protocol;

        @SerializedName("date")
        @Expose(serialize = false)
        public String date;

        @SerializedName("contact_id")
        @Expose(serialize = false)
        public String contactId;

        @SerializedName("address")
        @Expose(serialize = false)
        public String address;

        @SerializedName("location")
        @Expose(serialize = false)
        public String location;

        /**
         * The only field here without an Expose flag; setTheId fills it for the request.
         */
        @SerializedName("id")
        public String id;

        @SerializedName("resp")
        @Expose(serialize = false)
        public String resp;
    }
}
