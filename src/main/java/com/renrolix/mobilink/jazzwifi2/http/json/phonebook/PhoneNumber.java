package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

import java.util.List;

public class PhoneNumber {


    /**
     * getcontactbylocation : {"location":1,"pagecap":10,"pageIndex":0}
     * contactlist : [{"index":1,"group":0,"location":1}]
     * contactcount : 2
     */
    @a_2(deserialize = false)
    @c_2("getcontactbylocation")
    public GetContactByLocationDTO getContactByLocation;
    @a_2(serialize = false)
    @c_2("contactcount")
    public Integer contactCount;
    @a_2(serialize = false)
    @c_2("contactlist")
    public List<ContactListDTO> contactList;

    /**
     * All three are UINT32 values held as decimal text, so callers pass "10" rather than 10.
     */
    public static class GetContactByLocationDTO {

        @a_2(deserialize = false)
        @c_2("location")
        public String location;//UINT32         1|0 for SIM | Phone
        @a_2(deserialize = false)
        @c_2("pagecap")
        public String pageCap; //UINT32     0 for all
        /**
         * Paging starts at pagecap * pageIndex, so pagecap 10 with pageIndex 2 starts at 20. The
         * name here is "pageIndex", while PhoneNumber2 uses "pageindex".
         */
        @a_2(deserialize = false)
        @c_2("pageIndex")
        public String pageIndex;//UINT32 pagecap * pageindex
    }

    public static class ContactListDTO {

        /**
         * The valid flag sits in the upper 16 bits, so 65539 (0x10003) reads as valid; test it
         * with index >>> 16.
         */
        @a_2(serialize = false)
        @c_2("index")
        public Integer index;//UINT32   higher 16bit is valid flag (1 - valid, 0 - invalid)
        @a_2(serialize = false)
        @c_2("group")
        public Integer group;//UINT32   higher 16bit is valid flag (1 - valid, 0 - invalid)
        @a_2(serialize = false)
        @c_2("location")
        public Integer location;//UINT32    its a boolean value 0    //0 for SIM card & 1 for phone
        @a_2(serialize = false)
        @c_2("name")
        public String name;//STRING Contact Name
        @a_2(serialize = false)
        @c_2("mobile")
        public String mobile;//STRING Mobile number
    }
}
