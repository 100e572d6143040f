package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupNew {

    /**
     * result : xxxxx
     * name : group name
     * index : index
     */

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;
    /**
     * name is the only field here without a flag on @Expose.
     */
    @Expose
    @SerializedName("name")
    public String name;
    @Expose(serialize = false)
    @SerializedName("index")
    public Integer index;
}
