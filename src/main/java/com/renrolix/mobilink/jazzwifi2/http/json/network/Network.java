/*
 * Holds a network-settings response parsed by Gson: a result code, a nested settings block with
 * mode, profile, connect and roaming strings, and a profile list whose active entry is chosen by a
 * 1-based index. The helper methods read that tree defensively and return false or 0 instead of
 * throwing when a level is missing. Modes are compared in lower case under Locale.ROOT.
 * NetworkSet.initWithNetwork copies a parsed instance into a request, using the same 1-based
 * active index to pick the profile entry. systemErr is only read from JSON and is handed to
 * CommonUtils.isSessionError.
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

public class Network 
{
    @Expose
    @SerializedName("result")
    public Integer result;
    @Expose
    @SerializedName("network_settings")
    public NetworkSettingsDTO networkSettings;
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Converts the 1-based active_index to a 0-based position, so active_index 2 gives 1. A
     * missing settings, profile or activeIndex makes the access or unboxing throw; that is caught
     * and yields 0, the same value as active_index 1. An active_index of 0 yields -1.
     */
    public int getProfileIndex()
    {
        int index = 0;
        try
        {
            index = networkSettings.profile.activeIndex;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
        return index-1;
    }

    /**
     * True only for the auto, 3g and 2g modes, compared case-insensitively. 4g, any other mode, or
     * missing networkSettings or networkMode gives false.
     */
    public boolean isCanSentUssd(){
        boolean ret = false;
        if(null != networkSettings && null != networkSettings.networkMode){
            String mode = networkSettings.networkMode.toLowerCase(Locale.ROOT);
            if("auto".equals(mode)
                    ||"3g".equals(mode)
                    ||"2g".equals(mode)){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * A null networkSettings or networkMode throws inside the try and is caught, so these mode
     * checks return false rather than failing. Because of the lower-casing, "AUTO" and "auto" both
     * match.
     */
    public boolean isNetworkModeAuto() {
        boolean ret = false;
        try
        {
            String net = networkSettings.networkMode.toLowerCase(Locale.ROOT);
            if ("auto".equals(net))
                ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean isNetworkMode3G() {
        boolean ret = false;
        try
        {
            String net = networkSettings.networkMode.toLowerCase(Locale.ROOT);
            if ("3g".equals(net))
                ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
    
    public boolean isNetworkMode4G() {
        boolean ret = false;
        try
        {
            String net = networkSettings.networkMode.toLowerCase(Locale.ROOT);
            if ("4g".equals(net))
                ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * 判断是否使能了漫游
     */
    public boolean isRoamingEnabled()
    {
        boolean ret = false;
        try
        {
            // Only the exact string "1" counts as enabled. "0", any other value, a null
            // data_roaming or a missing networkSettings (caught below) gives false. This matches
            // NetworkSet.setRoamingEnable, which writes "1" or "0".
            String dr = networkSettings.dataRoaming;
            if ("1".equals(dr))
            {
                ret = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }
    
    /**
     * The result comes entirely from CommonUtils.isSessionError applied to the system_err text,
     * the same check each response class here uses.
     */
    public boolean logoutedFailedGetResult()
    {
        return CommonUtils.isSessionError(systemErr);
    }
    
    /**
     * Creates an empty settings block when none was parsed, so the assignment below cannot hit
     * null; the other settings fields then stay null.
     */
    public void setProfileManual()
    {
        if (null == networkSettings)
        {
            networkSettings = new NetworkSettingsDTO();
        }
            
        networkSettings.profileMode = "manual";
    }
    
    /**
     * All values are kept as raw strings, so callers normalise case themselves, as the checks
     * above do.
     */
    public static class NetworkSettingsDTO 
    {
        @Expose
        @SerializedName("network_mode")
        public String networkMode;
        @Expose
        @SerializedName("profile_mode")
        public String profileMode;
        @Expose
        @SerializedName("connect_mode")
        public String connectMode;
        @Expose
        @SerializedName("data_roaming")
        public String dataRoaming;
        @Expose
        @SerializedName("profile")
        public ProfileDTO profile;

        @Override
        public String toString() {
            return "NetworkSettingsDTO{" +
                    "networkMode='" + networkMode + '\'' +
                    ", profileMode='" + profileMode + '\'' +
                    ", connectMode='" + connectMode + '\'' +
                    ", dataRoaming='" + dataRoaming + '\'' +
                    ", profile=" + profile +
                    '}';
        }
    }
    
    public static class ProfileDTO 
    {
        /**
         * This is the 1-based position of the active entry in data, as read by getProfileIndex and
         * NetworkSet.initWithNetwork.
         */
        @Expose
        @SerializedName("active_index")
        public Integer activeIndex;
        @Expose
        @SerializedName("data")
        public List<DataDTO> data;

        @Override
        public String toString() {
            return "ProfileDTO{" +
                    "activeIndex=" + activeIndex +
                    ", data=" + data +
                    '}';
        }
    }
    
    public static class DataDTO 
    {
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("apn")
        public String apn;
        @Expose
        @SerializedName("username")
        public String username;
        @Expose
        @SerializedName("password")
        public String password;
        @Expose
        @SerializedName("ip_type")
        public String ipType;
        @Expose
        @SerializedName("auth_type")
        public String authType;


        @Override
        public String toString() {
            return "DataDTO{" +
                    "name='" + name + '\'' +
                    ", apn='" + apn + '\'' +
                    ", username='" + username + '\'' +
                    ", password='" + password + '\'' +
                    ", ipType='" + ipType + '\'' +
                    ", authType='" + authType + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "Network{" +
                "result=" + result +
                ", networkSettings=" + networkSettings +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }
}
