/*
 * Carries a USSD exchange with the device. setSent puts action "1" and the code in param, and
 * setCancel puts action "2". The reply fills ussd, response and system_err, and ussd_type drives
 * the flow: isNeedAnswer is true for "1" and isResponseFinish for "2". A missing type or blank
 * text makes isCheckResultFail true.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.ussd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import app.util.CommonUtils;

public class Ussd {
    public static final int DEFAULT_ANSWER_COUNT = 40;

    @Expose(deserialize = false, serialize = false)
    @SerializedName("action")
    public String action;

    @Expose(serialize = false)
    @SerializedName("ussd")
    public UssdDTO ussd;

    @SerializedName("param")
    public String param;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    @Expose(serialize = false)
    @SerializedName("response")
    public ResponseDTO response;

    public String getCheckResultResponse() {
        if (ussd != null) return ussd.ussdString.trim();
        return null;
    }

    /**
     * Any exception counts as failure, such as a missing ussd block or missing text. Only spaces
     * are removed before the emptiness test, so "  " fails while a string holding only a tab does
     * not.
     */
    public boolean isCheckResultFail() {
        try {
            return null == ussd.ussdType || TextUtils.isEmpty(ussd.ussdString.replace(" ", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isNeedAnswer() {
        if (ussd != null) {
            return "1".equals(ussd.ussdType);
        }
        return false;
    }

    public boolean isResponseFinish() {
        try {
            return "2".equals(ussd.ussdType);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when setting_response is "0". A missing response block is caught and gives false.
     */
    public boolean isSentOk() {
        try {
            return "0".equals(response.settingResponse);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public void setCancel() {
        this.action = "2";
    }

    public void setResponseMessageOnly(String result) {
        if (ussd == null) ussd = new UssdDTO();
        ussd.ussdString = result;
    }

    public void setSent(String number) {
        this.action = "1";
        this.param = number;
    }

    public static class ResponseDTO {

        @SerializedName("setting_response")
        public String settingResponse;

    }

    public static class UssdDTO {

        @SerializedName("ussd_str")
        public String ussdString;

        @SerializedName("ussd_type")
        public String ussdType;

    }
}
