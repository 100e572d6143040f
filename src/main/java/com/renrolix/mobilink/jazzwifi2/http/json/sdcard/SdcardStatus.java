package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import a.a_2;
import a.c_2;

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
    @a_2
    @c_2("status")
    public String status;

    /**
     * result : {error code}
     */

    @a_2(serialize = false)
    @c_2("system_err")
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
