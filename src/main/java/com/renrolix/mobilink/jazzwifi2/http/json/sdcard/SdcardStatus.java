package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class SdcardStatus {

    @Override
    public String toString() {
        return "SdcardStatus{" +
                "status='" + status + '\'' +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }

    /**
     * status : string >> "mount" is "mounted, can read/write the SD card”
     *                "umount" is "un-mounted. cannot read/write the SD card”
     */
    @Expose
    @SerializedName("status")
    public String status;

    /**
     * result : {error code}
     */

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Only the exact string "mount" counts; "umount", null or any other value gives false. Putting
     * the constant first keeps a null status from throwing.
     */
    public boolean isSdcardExist () {
        return "mount".equals(status);
    }
}
