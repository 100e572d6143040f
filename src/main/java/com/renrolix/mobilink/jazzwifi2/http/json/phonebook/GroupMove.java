package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

import app.util.CommonUtils;

/**
 * Both request values are held as text. Per the doc comment, contacts is a contact index array and
 * newGroup a group index.
 */
public class GroupMove {


    /**
     * result : xxxx
     * contacts : contact index array
     * newgroup : group index
     */

    @a_2(serialize = false)
    @c_2("result")
    public Integer result;
    @a_2(deserialize = false)
    @c_2("contacts")
    public String contacts;
    @a_2(deserialize = false)
    @c_2("newgroup")
    public String newGroup;

    @a_2(serialize = false)
    @c_2("system_err")
    public String systemErr;

    /**
     * True when CommonUtils.isSessionError accepts systemErr.
     */
    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }
}
