package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

public class PhoneNumberDelete {


    /**
     * result : xxxxx
     * deletePb : {"location":1,"count":1,"indexarray":[3]}
     */

    @a_2(deserialize = false)
    @c_2("deletePb")
    public DeletePbDTO deletePb;

    @a_2(serialize = false)
    @c_2("result")
    public Integer result;

    /**
     * In the sample, count 1 goes with a single entry [3]. indexArray is a String, so the caller
     * builds the list text itself.
     */
    public static class DeletePbDTO {
        /**
         * location : 1
         * count : 1
         * indexarray : [3]
         */

        @a_2(deserialize = false)
        @c_2("location")
        public String location;
        @a_2(deserialize = false)
        @c_2("count")
        public String count;
        @a_2(deserialize = false)
        @c_2("indexarray")
        public String indexArray;
    }
}
