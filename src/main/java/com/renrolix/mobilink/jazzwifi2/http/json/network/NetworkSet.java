/*
 * Builds a network-settings write request: the mode, profile and roaming fields are only
 * serialized, while result and systemErr are only parsed from the reply. A caller starts from
 * doInit or from initWithNetwork, which copies the current Network values, then overrides fields
 * through the setters before sending. profile.index here is a 1-based string, matching
 * active_index in Network.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

/**
 * HttpRequest 获取Json结果对象
 */

public class NetworkSet 
{
    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;
    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;
    @Expose(deserialize = false)
    @SerializedName("network_mode")
    public String networkMode;
    @Expose(deserialize = false)
    @SerializedName("profile_mode")
    public String profileMode;
    @Expose(deserialize = false)
    @SerializedName("connect_mode")
    public String connectMode;
    @Expose(deserialize = false)
    @SerializedName("data_roaming")
    public String dataRoaming;
    @Expose(deserialize = false)
    @SerializedName("profile")
    public ProfileDTO profile;

    /**
     * Must run before profile.data fields are written directly; initWithNetwork calls it so the
     * copies below have a DataDTO to fill.
     */
    public void doInit()
    {
        profile = new ProfileDTO();
        profile.doInit();
    }

    public void initWithNetwork(Network nw)
    {
        doInit();
        try
        {
            // One try covers all the copies, so a missing level stops copying at that point and
            // keeps whatever was already set. For example, a null profile leaves the four mode
            // fields copied but profile.index null, and a null settings block copies nothing.
            Network.NetworkSettingsDTO sets = nw.networkSettings;
            this.connectMode = sets.connectMode;
            this.networkMode = sets.networkMode;
            this.profileMode = sets.profileMode;
            this.dataRoaming = sets.dataRoaming;

            int index = nw.networkSettings.profile.activeIndex;
            this.profile.index = String.valueOf(index);

            // activeIndex is 1-based, so index 2 reads list element 1. An index outside the list
            // throws and is caught, leaving the data fields null.
            this.profile.data.name = nw.networkSettings.profile.data.get(index-1).name;
            this.profile.data.apn = nw.networkSettings.profile.data.get(index-1).apn;
            this.profile.data.username = nw.networkSettings.profile.data.get(index-1).username;
            this.profile.data.password = nw.networkSettings.profile.data.get(index-1).password;
            this.profile.data.ipType = nw.networkSettings.profile.data.get(index-1).ipType;
            this.profile.data.authType = nw.networkSettings.profile.data.get(index-1).authType;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public boolean logoutedFailedGetResult()
    {
        return CommonUtils.isSessionError(systemErr);
    }

    public boolean isResultOk()
    {
        boolean ret = false;
        try
        {
            // Only a result of 0 counts as success; a null result is caught and gives false.
            if (0 == result.intValue())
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
     * 1:4G only; 2:3G only; 3:2G only; other:AUTO
     */
    public void setTheNetworkMode(int value)
    {
        // Any value other than 1, 2 or 3, such as 0, maps to "auto".
        networkMode = 1 == value?"4g":2 == value ?"3g":3 == value ?"2g":"auto";
    }

    public void setRoamingEnable(boolean enable)
    {
        dataRoaming = enable?"1":"0";
    }

    public void setProfileChooseIndex(int index)
    {
        if (null == profile)
            profile = new ProfileDTO();
        // Takes a 0-based position and stores it 1-based, so 0 becomes "1"; this is the reverse of
        // Network.getProfileIndex.
        int realIndex = index + 1;
        profile.index = String.valueOf(realIndex);
    }

    public void setProfileName(String name)
    {
        if (null == profile)
        {
            profile = new ProfileDTO();
        }
        if (null == profile.data)
        {
            // Creates the nested objects on demand so this setter works without doInit.
            profile.data = new DataDTO();
        }
        profile.data.name = name;
    }

    /**
     * true:auto, false:manual
     */
    public void setProfileAuto(boolean auto)
    {
        profileMode = auto?"auto":"manual";
    }

    /**
     * true:auto, false:manual
     */
    public void setConnectModeAuto(boolean auto)
    {
        connectMode = auto?"auto":"manual";
    }

    public static class ProfileDTO 
    {
        private void doInit()
        {
            data = new DataDTO();
        }

        @Expose
        @SerializedName("index")
        public String index;
        @Expose
        @SerializedName("data")
        public DataDTO data;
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
    }
}
