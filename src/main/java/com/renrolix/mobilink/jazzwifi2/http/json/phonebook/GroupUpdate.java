/*
 * Rename-group exchange: name and index1 are only serialized, and result and index2 are only
 * deserialized. Both index fields share the key index, so one holds the outgoing group index and
 * the other holds the value the reply returns.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupUpdate {


    /**
     * result : xxxx
     * name : group name
     * index : group index
     */

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;
    @Expose(deserialize = false)
    @SerializedName("name")
    public String name;
    @Expose(deserialize = false)
    @SerializedName("index")
    public String index1;
    @Expose(serialize = false)
    @SerializedName("index")
    public String index2;
}
