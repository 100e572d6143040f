/*
 * Parses the list of network modes a device reports and turns it into display labels; systemErr is
 * only read and is passed to CommonUtils.isSessionError.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

/**
 * HttpRequest 获取Json结果对象
 */

public class NetworkMode 
{
    @Expose
    @SerializedName("result")
    public Integer result;
    @Expose
    @SerializedName("network_modes")
    public List<String> networkModes;
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Labels come out in the fixed order AUTO, 4G Only, 3G Only, 2G Only whatever the JSON order.
     * Matching is exact and case-sensitive, so "AUTO" in the list adds nothing, and a null list
     * gives an empty list.
     */
    public List<String> getNetworkModesList()
    {
        List<String> ret = new ArrayList<String>();
        // 没哪种模式显示哪种
        if (null != networkModes)
        {
            if (networkModes.contains("auto"))
                ret.add("AUTO");
            if (networkModes.contains("4g"))
                ret.add("4G Only");
            if (networkModes.contains("3g"))
                ret.add("3G Only");
            if (networkModes.contains("2g"))
                ret.add("2G Only");
        }
        return ret;
    }

    public boolean logoutedFailedGetResult()
    {
        return CommonUtils.isSessionError(systemErr);
    }
}
