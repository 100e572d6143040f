/*
 * Wraps the connected client list and a system error text. getData and getTheClients both return
 * the list, or a new empty one when the reply had none.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.clients;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class Clients {
    @Expose
    @SerializedName("clients_info")
    public List<ClientItem> clients;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public List<ClientItem> getData() {
        // The fallback list is not stored, so adding to it does not change this object.
        if (clients != null) {
            return clients;
        }
        return new ArrayList<>();
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    public List<ClientItem> getTheClients() {
        if (clients == null)
            return new ArrayList<>();
        return clients;
    }
}
