/*
 * Gson model of a version reply holding the hw_ver, sw_ver, ww_ver and ow_ver strings plus a
 * numeric result. The getters hand back the raw fields, null when a key is missing, and
 * logoutedFailedGetResult checks the read-only systemErr for a session error.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class AboutSoftwareVersion {

    /** Hardware version **/
    @Expose
    @SerializedName("hw_ver")
    public String hwVer;

    @Expose
    @SerializedName("ow_ver")
    public String owVer;

    @Expose
    @SerializedName("result")
    public Integer result;

    /** Software version **/
    @Expose
    @SerializedName("sw_ver")
    public String swVer;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /** Webui version **/
    @Expose
    @SerializedName("ww_ver")
    public String wwVer;

    public String getSoftwareVersion() {
        return this.swVer;
    }

    public String getWebUiVersion() {
        return this.wwVer;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }
}
