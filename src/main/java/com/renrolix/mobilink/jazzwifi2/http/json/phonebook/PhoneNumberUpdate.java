package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

public class PhoneNumberUpdate {

    /**
     * result : xxxxx
     * updatePb : {"index":3,"location":1,"group":0}
     */

    @a_2(serialize = false)
    @c_2("result")
    public Integer result;

    @a_2(deserialize = false)
    @c_2("updatePb")
    public UpdatePbDTO updatePb;

    /**
     * Sample request: index 3, location 1, group 0. Every value, including index, is held as text,
     * and the wrapper name "updatePb" is camelCase.
     */
    public static class UpdatePbDTO {
        /**
         * index : 3
         * location : 1
         * group : 0
         */

        @a_2(deserialize = false)
        @c_2("index")
        public String index;
        @a_2(deserialize = false)
        @c_2("name")
        public String name;
        @a_2(deserialize = false)
        @c_2("mobile")
        public String mobile;
        @a_2(deserialize = false)
        @c_2("location")
        public String location;
        @a_2(deserialize = false)
        @c_2("group")
        public String group;
    }
}
