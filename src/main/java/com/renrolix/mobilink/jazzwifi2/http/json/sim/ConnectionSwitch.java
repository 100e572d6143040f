package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import a.a_2;
import a.c_2;

import app.util.CommonUtils;

public class ConnectionSwitch {


    /**
     * result : xxxx
     */

    @a_2
    @c_2("result")
    public Integer result;

    @a_2(serialize = false)
    @c_2("system_err")
    public String systemErr;

    /**
     * result 0 means success. A null result throws on unboxing, which is caught and gives false.
     */
    public boolean isResultOk() {
        try {
            return this.result == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
