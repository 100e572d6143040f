package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import a.a_2;
import a.c_2;

import app.util.CommonUtils;

public class SdcardFormat {

    /**
     * result is a boxed Integer and may be null; the session state is read from systemErr.
     */
    @a_2
    @c_2("result")
    public Integer result;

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
