package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

import java.util.List;

/**
 * Group list reply. The sample shows ten fixed slots, index 0 to 9; unused slots have an empty
 * name and valid 0.
 */
public class Group {
    /**
     * index : 0
     * contactcount : 4
     * valid : 1
     */

    @a_2
    @c_2("grouplist")
    public List<GrouplistDTO> groupList;
    /**
     * grouplist : [{"index":0,"contactcount":4,"valid":1},{"index":1,"name":"USER","contactcount":1,"valid":1},{"index":2,"name":"","contactcount":0,"valid":0},{"index":3,"name":"","contactcount":0,"valid":0},{"index":4,"name":"","contactcount":0,"valid":0},{"index":5,"name":"","contactcount":0,"valid":0},{"index":6,"name":"","contactcount":0,"valid":0},{"index":7,"name":"","contactcount":0,"valid":0},{"index":8,"name":"","contactcount":0,"valid":0},{"index":9,"name":"","contactcount":0,"valid":0}]
     * result = error_code
     */

    @a_2
    @c_2("result")
    public Integer result;

    public static class GrouplistDTO {

        @a_2
        @c_2("index")
        public Integer index;
        @a_2
        @c_2("name")
        public String name;
        @a_2
        @c_2("contactcount")
        public Integer contactCount;
        /**
         * In the sample, valid is 1 for a slot in use and 0 for an empty one.
         */
        @a_2
        @c_2("valid")
        public Integer valid;
    }
}
