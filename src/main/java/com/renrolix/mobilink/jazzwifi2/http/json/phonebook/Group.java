/*
 * Gson model for a phonebook group listing: a list of group slots plus a numeric result code, with
 * every field exposed for both reading and writing. In the sample, the reply fills fixed slots 0
 * to 9, and the unused slots carry valid 0 with zero contacts.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Group {
    /**
     * index : 0
     * contactcount : 4
     * valid : 1
     */

    @Expose
    @SerializedName("grouplist")
    public List<GrouplistDTO> groupList;
    /**
     * grouplist : [{"index":0,"contactcount":4,"valid":1},{"index":1,"name":"USER","contactcount":1,"valid":1},{"index":2,"name":"","contactcount":0,"valid":0},{"index":3,"name":"","contactcount":0,"valid":0},{"index":4,"name":"","contactcount":0,"valid":0},{"index":5,"name":"","contactcount":0,"valid":0},{"index":6,"name":"","contactcount":0,"valid":0},{"index":7,"name":"","contactcount":0,"valid":0},{"index":8,"name":"","contactcount":0,"valid":0},{"index":9,"name":"","contactcount":0,"valid":0}]
     * result = error_code
     */

    @Expose
    @SerializedName("result")
    public Integer result;

    /**
     * Boxed Integer fields leave null, not zero, for any key a slot omits; in the sample, slot 0
     * has no name key.
     */
    public static class GrouplistDTO {

        @Expose
        @SerializedName("index")
        public Integer index;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("contactcount")
        public Integer contactCount;
        @Expose
        @SerializedName("valid")
        public Integer valid;
    }
}
