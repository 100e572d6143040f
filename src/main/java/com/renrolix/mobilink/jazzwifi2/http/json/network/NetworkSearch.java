/*
 * Holds the result of an operator scan: a list of networks, each with act, operator name, status
 * and PLMN, plus a setting response and a system error. Static helpers classify the status and act
 * strings case-insensitively for display and selection, catching a null argument instead of
 * throwing. DEFAULT_SEARCH_DURATION is a plain constant that this class does not read.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

import app.util.CommonUtils;

/**
 * HttpRequest 获取Json结果对象
 */

public class NetworkSearch 
{
    public static final int DEFAULT_SEARCH_DURATION = 60;

    @Expose
    @SerializedName("wan")
    public WanDTO wan;
    @Expose
    @SerializedName("response")
    public ResponseDTO response;
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult()
    {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * A null argument throws inside the try and gives false; only "current", in any case, returns
     * true.
     */
    public static boolean isSelected(String act)
    {
        try
        {
            return "current".equals(act.toLowerCase(Locale.ROOT));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts at true and clears it unless the status is "available" or "current" in any case; a
     * null status is caught and also gives false.
     */
    public static boolean isCanChoose(String stat)
    {
        boolean ret = true;
        try
        {
            String status = stat.toLowerCase(Locale.ROOT);
            if (!"available".equals(status) && !"current".equals(status))
                ret = false;
        }
        catch (Exception e)
        {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * True for "forbidden" or "unkown" in any case; false for other values and for null.
     */
    public static boolean isForbidden(String stat)
    {
        boolean ret = true;
        try
        {
            String status = stat.toLowerCase(Locale.ROOT);
            if (!"forbidden".equals(status) && !"unkown".equals(status))
                ret = false;
        }
        catch (Exception e)
        {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns a label with a leading space for appending to an operator name. "gsm" gives " 2G",
     * "utran" gives " 3G", any other value gives " 4G", and null is caught and gives an empty
     * string.
     */
    public static String getNetworkModeByAct(String act)
    {
        String ret = " 4G";
        try
        {
            String a = act.toLowerCase(Locale.ROOT);
            if ("gsm".equals(a))
            {
                ret = " 2G";
            }
            else if ("utran".equals(a))
            {
                ret = " 3G";
            }
        }
        catch (Exception e)
        {
            ret = "";
            e.printStackTrace();
        }
        return ret;
    }

    public static class WanDTO 
    {
        @Expose
        @SerializedName("network_list")
        public List<NetworkListDTO> networkList;
    }
    
    public static class NetworkListDTO
    {
        @Expose
        @SerializedName("act")
        public String act;
        @Expose
        @SerializedName("isp_name")
        public String ispName;
        @Expose
        @SerializedName("status")
        public String status;
        @Expose
        @SerializedName("plmn")
        public String plmn;
    }
    
    public static class ResponseDTO 
    {
        @Expose
        @SerializedName("setting_response")
        public String settingResponse;
    }
}
