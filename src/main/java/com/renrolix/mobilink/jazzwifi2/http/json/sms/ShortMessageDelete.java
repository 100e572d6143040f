/*
 * Deletes one SMS by id and reads the outcome. setId fills the outgoing sms.id, and isSuccess
 * reads the reply's sms.resp, where "0" means success. setSuccess writes resp "0" locally, so
 * isSuccess reports true with no reply. multiCount has no JSON annotations and is read here only
 * through getMultiCount.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class ShortMessageDelete {

    @SerializedName("system_err")
    @Expose(serialize = false)
    public String systemErr;

    @SerializedName("sms")
    @Expose
    public SmsDTO sms;

    public Integer multiCount;

    //----------------------------------------------------------------------------
    // Part : Public methods
    //----------------------------------------------------------------------------

    public int getMultiCount() {
        // A null multiCount reads as 0.
        if (null != this.multiCount) {
            return this.multiCount.intValue();
        }
        return 0;
    }

    public boolean isSuccess() {
        if (null != this.sms) {
            // A null sms, a missing resp or any value other than "0" gives false.
            return "0".equals(this.sms.resp);
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    public void setId(String id) {
        if (null == sms) {
            // Creates sms on demand so the id can be set on a freshly built object. setSuccess
            // follows the same pattern.
            sms = new SmsDTO();
        }
        sms.id = id;
    }

    public void setSuccess() {
        if (null == sms) {
            sms = new SmsDTO();
        }
        sms.resp = "0";
    }

    //----------------------------------------------------------------------------
    // Part : DTO
    //----------------------------------------------------------------------------

    public static class SmsDTO {
        @SerializedName("resp")
        @Expose(serialize = false)
        public String resp;

        @SerializedName("id")
        @Expose(deserialize = false)
        public String id;
    }

}
