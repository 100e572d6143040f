/*
 * Carries the request and reply for choosing an operator: networkParam is only written to JSON,
 * while response and systemErr are only read back.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

/**
 * HttpRequest 获取Json结果对象
 */

public class NetworkSelect 
{
    @Expose(serialize = false)
    @SerializedName("response")
    public ResponseDTO response;
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;
    @Expose(deserialize = false)
    @SerializedName("network_param")
    public String networkParam;// plmn,act
    
    public boolean logoutedFailedGetResult()
    {
        return CommonUtils.isSessionError(systemErr);
    }
    
    /**
     * Succeeds only on the exact, case-sensitive setting_response "OK"; a null response gives
     * false.
     */
    public boolean isResultSuccess()
    {
        boolean ret = false;
        if (null != response)
        {
            if ("OK".equals(response.settingResponse))
                ret = true;
        }
        return ret;
    }

    public void setSelectAuto()
    {
        networkParam = "auto";
    }

    /**
     * Joins the two values with "%", so plmn "12345" and act "utran" give "12345%utran"; null
     * arguments appear as "null".
     */
    public void setSelect(String plmn, String act)
    {
        networkParam = plmn + "%" + act;
    }
    
    public static class ResponseDTO 
    {
        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }
}
