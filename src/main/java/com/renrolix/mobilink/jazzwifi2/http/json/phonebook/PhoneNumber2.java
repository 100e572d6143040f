package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

import java.util.List;

/**
 * In the sample, group 0 with pagecap 5 and pageindex 1 returned indexes 6 to 10, the second page
 * of five.
 */
public class PhoneNumber2 {


    /**
     * getcontactbygroup : {"group":0,"pagecap":5,"pageindex":1}
     * contactcount : 5
     * contactlist : [{"index":6,"group":0,"location":1},{"index":7,"group":0,"location":1},{"index":8,"group":0,"location":1},{"index":9,"group":0,"location":1},{"index":10,"group":0,"location":1}]
     */
    @a_2(deserialize = false)
    @c_2("getcontactbygroup")
    public GetContactByGroupDTO getContactByGroup;
    @a_2(serialize = false)
    @c_2("contactcount")
    public Integer contactCount;
    @a_2(serialize = false)
    @c_2("contactlist")
    public List<ContactListDTO> contactList;

    public static class GetContactByGroupDTO {
        /**
         * group : 0
         * pagecap : 5
         * pageindex : 1
         */

        @a_2(deserialize = false)
        @c_2("group")
        public String group; //UINT32 0 for all
        @a_2(deserialize = false)
        @c_2("pagecap")
        public String pageCap;//0 for all
        /**
         * The name is lowercase "pageindex" here, unlike PhoneNumber. All three values are passed
         * as decimal text, with 0 meaning all.
         */
        @a_2(deserialize = false)
        @c_2("pageindex")
        public String pageIndex;
    }

    public static class ContactListDTO {

        @a_2(serialize = false)
        @c_2("index")
        public Integer index;
        @a_2(serialize = false)
        @c_2("group")
        public Integer group;
        @a_2(serialize = false)
        @c_2("location")
        public Integer location; // 0 is sim card , 1 is system
        @a_2(serialize = false)
        @c_2("name")
        public String name;
        @a_2(serialize = false)
        @c_2("mobile")
        public String mobile;
    }
}
