/*
 * Delete-contacts exchange: deletePb is only serialized and holds location, count and indexarray,
 * and result is only deserialized from the reply.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNumberDelete {


    /**
     * result : xxxxx
     * deletePb : {"location":1,"count":1,"indexarray":[3]}
     */

    @Expose(deserialize = false)
    @SerializedName("deletePb")
    public DeletePbDTO deletePb;

    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    /**
     * In the sample, count 1 matches the single index 3 in indexarray; all three fields are
     * Strings on the way out.
     */
    public static class DeletePbDTO {
        /**
         * location : 1
         * count : 1
         * indexarray : [3]
         */

        @Expose(deserialize = false)
        @SerializedName("location")
        public String location;
        @Expose(deserialize = false)
        @SerializedName("count")
        public String count;
        @Expose(deserialize = false)
        @SerializedName("indexarray")
        public String indexArray;
    }
}
