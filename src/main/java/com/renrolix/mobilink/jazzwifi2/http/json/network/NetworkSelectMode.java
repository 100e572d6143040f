/*
 * Reads the operator selection mode from JSON. isAuto is true only for lower-case "auto", and null
 * gives false. systemErr goes to CommonUtils.isSessionError.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

/**
 * HttpRequest 获取Json结果对象
 */

public class NetworkSelectMode 
{
    @Expose
    @SerializedName("result")
    public Integer result;
    @Expose
    @SerializedName("nw_sel_mode")
    public String nwSelMode;
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult()
    {
        return CommonUtils.isSessionError(systemErr);
    }
    
    public boolean isAuto()
    {
        return "auto".equals(nwSelMode);
    }
}
