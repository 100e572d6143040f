/*
 * Add-contact exchange: addNewPb sends the new contact's name, mobile, location and group, and
 * result is the only field read back from the reply.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNumberAdd {


    /**
     * result : xxxxx
     * addnew_pb : {"location":1,"group":0}
     */

    @SerializedName("addnew_pb")
    @Expose(deserialize = false)
    public AddnewPbDTO addNewPb;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;


    /**
     * Every field is a String and only serialized, so the numeric location 1 and group 0 of the
     * sample are sent as text.
     */
    public static class AddnewPbDTO {
        /**
         * location : 1
         * group : 0
         */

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
