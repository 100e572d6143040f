/*
 * Gson model of an update status reply. Every field except type is only read from JSON, and type
 * is only written, so the object can be sent as a request after setTypeAllInformation and then
 * filled from the reply. The state methods test the free-text response by substring, so one
 * response can satisfy several of them: "updating,auto_fota" makes both isUpdating and
 * isAutoUpdating true. A null response makes each substring test fall into its catch, giving false
 * everywhere except isUpdateIdle, which then reports true.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.fota;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class UpdateDetail {

    @Expose(serialize = false)
    @SerializedName("date")
    public String date;

    /** Progress percent, may end with "%" **/
    @Expose(serialize = false)
    @SerializedName("progress")
    public String progress;

    @Expose(serialize = false)
    @SerializedName("release_note")
    public String releaseNote;

    @Expose(serialize = false)
    @SerializedName("response")
    public String response;

    @Expose(serialize = false)
    @SerializedName("size")
    public String size;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    @Expose(deserialize = false)
    @SerializedName("type")
    public String type;

    @Expose(serialize = false)
    @SerializedName("version")
    public String version;

    /**
     * Strips every "%" and parses the rest, so "45%" gives 45; a null progress or text that is not
     * an integer, such as "4.5", logs the error and gives 0.
     */
    public int getTheProgress() {
        try {
            return Integer.parseInt(this.progress.replace("%", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Needs "checked" in the response; a response of just "checking" gives false here but true in
     * isUpdateChecking.
     */
    public boolean hasNewVersion() {
        try {
            return this.response.contains("checked");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the other tests this needs the whole response to match exactly, so
     * "updating,auto_fota,x" gives false; null also gives false, without an exception.
     */
    public boolean isAutoUpdating() {
        return "updating,auto_fota".equals(this.response);
    }

    /**
     * True when the response holds "updating", "success" or "failed", so an install in progress
     * and one that ended either way both count; each helper already turns a null response into
     * false.
     */
    public boolean isInFotaInstalling() {
        try {
            if (!isUpdating()) {
                if (!isUpdateSuccess()) {
                    if (!isUpdateFailed()) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isUpdateChecking() {
        try {
            return this.response.contains("checking");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isUpdateFailed() {
        try {
            return this.response.contains("failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isUpdateIdle() {
        try {
            return this.response.contains("idle");
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isUpdateSuccess() {
        try {
            return this.response.contains("success");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isUpdating() {
        try {
            return this.response.contains("updating");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    /**
     * Sets type, the only serialized field, to "1" before the object is sent as a request.
     */
    public void setTypeAllInformation() {
        this.type = "1";
    }
}
