package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

/**
 * Add request nested under "addnew_pb". name, mobile, location and group are all held as text; the
 * sample uses location 1 and group 0.
 */
public class PhoneNumberAdd {


    /**
     * result : xxxxx
     * addnew_pb : {"location":1,"group":0}
     */

    @c_2("addnew_pb")
    @a_2(deserialize = false)
    public AddnewPbDTO addNewPb;

    @a_2(serialize = false)
    @c_2("result")
    public Integer result;


    public static class AddnewPbDTO {
        /**
         * location : 1
         * group : 0
         */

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
