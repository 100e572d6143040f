/*
 * Delete-group exchange in which the index goes out as text in indexSet and comes back as a number
 * in indexReceive, both mapped to the JSON key index, with result read from the reply.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupDelete {

    /**
     * result : xxxx
     * index : index array
     */

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;
    @Expose(deserialize = false)
    @SerializedName("index")
    public String indexSet;

    @Expose(serialize = false)
    @SerializedName("index")
    public Integer indexReceive;

    /**
     * Converts with String.valueOf, so index 3 is sent as "3".
     */
    public void setTheIndex(int index) {
        this.indexSet = String.valueOf(index);
    }
}
