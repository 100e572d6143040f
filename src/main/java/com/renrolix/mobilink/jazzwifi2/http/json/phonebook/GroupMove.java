/*
 * Move-contacts exchange: contacts and newgroup are only serialized, as strings, while result and
 * system_err are only read back from the reply.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class GroupMove {


    /**
     * result : xxxx
     * contacts : contact index array
     * newgroup : group index
     */

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;
    @Expose(deserialize = false)
    @SerializedName("contacts")
    public String contacts;
    @Expose(deserialize = false)
    @SerializedName("newgroup")
    public String newGroup;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Depends only on system_err through CommonUtils.isSessionError; the numeric result plays no
     * part.
     */
    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
