package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import a.a_2;
import a.c_2;

import app.util.CommonUtils;

/**
 * No unit is stated for capacity, unlike SdcardFree.free, which is in MB. toString prints only
 * capacity and systemErr.
 */
public class SdcardCapacity {

    /**
     * capacity : {capacity}
     * result : {result}
     */

    @a_2
    @c_2("capacity")
    public Integer capacity;

    @Override
    public String toString() {
        return "SdcardCapacity{" +
                "capacity=" + capacity +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }

    /**
     * result : {error code}
     */

    @a_2(serialize = false)
    @c_2("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
