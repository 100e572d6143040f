/*
 * Gson model of a language reply with the language string and a numeric result; systemErr is only
 * read and, through logoutedFailedGetResult, tells whether the call failed with a session error.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Language {

    @Expose
    @SerializedName("language")
    public String language;

    @Expose
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }
}
