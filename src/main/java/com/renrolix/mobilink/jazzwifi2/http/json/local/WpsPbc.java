/*
 * Gson model for a WPS PBC call: wifiIFaceIndex is the only written field, while the reply carries
 * the last result, the PBC and PIN statuses and a nested call result. isPbcOn and isPinOn reduce
 * the status strings to booleans.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class WpsPbc {

    @Expose(deserialize = false)
    @SerializedName("wifi_iface_index")
    public String wifiIFaceIndex;

    @Expose(serialize = false)
    @SerializedName("last_wps_result")
    public String lastWpsResult;

    @Expose(serialize = false)
    @SerializedName("pbc_status")
    public String pbcStatus;

    @Expose(serialize = false)
    @SerializedName("pin_status")
    public String pinStatus;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    @Expose(serialize = false)
    @SerializedName("wireless")
    public WirelessDTO wireless;

    public static class WirelessDTO {

        @Expose
        @SerializedName("wps_call_pbc_result")
        public String wpsCallPbcResult;
    }

    /**
     * Only the exact status "Active" gives true; "Disabled", "Timed-out", "Overlap", "Unknown",
     * any other text and null all end in false.
     */
    public boolean isPbcOn() {
        if ("Active".equals(this.pbcStatus)) {
            return true;
        }
        String str = this.pbcStatus;
        if (str != null) {
            if (!"Disabled".equals(str)) {
                if (!"Timed-out".equals(this.pbcStatus)) {
                    if (!"Overlap".equals(this.pbcStatus) && "Unknown".equals(this.pbcStatus)) {
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as isPbcOn, applied to pinStatus: exactly "Active" gives true, and anything else,
     * null included, gives false.
     */
    public boolean isPinOn() {
        return "Active".equals(this.pinStatus);
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }
}
