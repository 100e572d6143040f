/*
 * Edit-contact exchange: updatePb sends the contact's index together with its name, mobile,
 * location and group, and result is the only field read from the reply.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNumberUpdate {

    /**
     * result : xxxxx
     * updatePb : {"index":3,"location":1,"group":0}
     */

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    @Expose(deserialize = false)
    @SerializedName("updatePb")
    public UpdatePbDTO updatePb;

    /**
     * Each field is a String and is only serialized; index is "3" in the sample, alongside
     * location 1 and group 0, so numeric values must be given as text.
     */
    public static class UpdatePbDTO {
        /**
         * index : 3
         * location : 1
         * group : 0
         */

        @Expose(deserialize = false)
        @SerializedName("index")
        public String index;
        @Expose(deserialize = false)
        @SerializedName("name")
        public String name;
        @Expose(deserialize = false)
        @SerializedName("mobile")
        public String mobile;
        @Expose(deserialize = false)
        @SerializedName("location")
        public String location;
        @Expose(deserialize = false)
        @SerializedName("group")
        public String group;
    }
}
