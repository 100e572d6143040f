package com.renrolix.mobilink.jazzwifi2.http.json.network;

import a.a_2;
import a.c_2;

import app.util.CommonUtils;

/**
 * HttpRequest 获取Json结果对象
 */

public class NetworkSelectMode 
{
    @a_2
    @c_2("result")
    public Integer result;
    @a_2
    @c_2("nw_sel_mode")
    public String nwSelMode;
    @a_2(serialize = false)
    @c_2("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult()
    {
        return CommonUtils.isSessionError(systemErr);
    }
    
    /**
     * Exact, case-sensitive match, unlike the lowercased mode checks in Network. A null mode gives
     * false.
     */
    public boolean isAuto()
    {
        return "auto".equals(nwSelMode);
    }
}
