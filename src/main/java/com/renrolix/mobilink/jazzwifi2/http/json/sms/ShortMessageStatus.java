/*
 * Reads a message-status reply: counts of new and unread messages, a memory-full flag and flash
 * message ids. It also holds system_err, which logoutedFailedGetResult passes to
 * CommonUtils.isSessionError.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.util.CommonUtils;

public class ShortMessageStatus {

    @Expose
    @SerializedName("new_num")
    public Integer newNum;

    @Expose
    @SerializedName("unread_num")
    public Integer unreadNum;

    @Expose
    @SerializedName("memory_full")
    public Integer memoryFull;

    @Expose
    @SerializedName("flash_msg_ids")
    public List<Integer> flashMsgIds;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * True only when memory_full is 1. The Integer is unboxed, so a reply without that field
     * throws NullPointerException here.
     */
    public boolean isFull() {
        return 1 == memoryFull;
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    @Override
    public String toString() {
        return "ShortMessageStatus{" +
                "newNum=" + newNum +
                ", unreadNum=" + unreadNum +
                ", memoryFull=" + memoryFull +
                ", flashMsgIds=" + flashMsgIds +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }
}
