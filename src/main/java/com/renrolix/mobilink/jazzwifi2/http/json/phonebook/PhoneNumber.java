package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhoneNumber {


    /**
     * getcontactbylocation : {"location":1,"pagecap":10,"pageIndex":0}
     * contactlist : [{"index":1,"group":0,"location":1}]
     * contactcount : 2
     */
    @Expose(deserialize = false)
    @SerializedName("getcontactbylocation")
    public GetContactByLocationDTO getContactByLocation;
    @Expose(serialize = false)
    @SerializedName("contactcount")
    public Integer contactCount;
    @Expose(serialize = false)
    @SerializedName("contactlist")
    public List<ContactListDTO> contactList;

    /**
     * All three are UINT32 values held as decimal text, so callers pass "10" rather than 10.
     */
    public static class GetContactByLocationDTO {

        @Expose(deserialize = false)
        @SerializedName("location")
        public String location;//UINT32         1|0 for SIM | Phone
        @Expose(deserialize = false)
        @SerializedName("pagecap")
        public String pageCap; //UINT32     0 for all
        /**
         * Paging starts at pagecap * pageIndex, so pagecap 10 with pageIndex 2 starts at 20. The
         * name here is "pageIndex", while PhoneNumber2 uses "pageindex".
         */
        @Expose(deserialize = false)
        @SerializedName("pageIndex")
        public String pageIndex;//UINT32 pagecap * pageindex
    }

    public static class ContactListDTO {

        /**
         * The valid flag sits in the upper 16 bits, so 65539 (0x10003) reads as valid; test it
         * with index >>> 16.
         */
        @Expose(serialize = false)
        @SerializedName("index")
        public Integer index;//UINT32   higher 16bit is valid flag (1 - valid, 0 - invalid)
        @Expose(serialize = false)
        @SerializedName("group")
        public Integer group;//UINT32   higher 16bit is valid flag (1 - valid, 0 - invalid)
        @Expose(serialize = false)
        @SerializedName("location")
        public Integer location;//UINT32    its a boolean value 0    //0 for SIM card & 1 for phone
        @Expose(serialize = false)
        @SerializedName("name")
        public String name;//STRING Contact Name
        @Expose(serialize = false)
        @SerializedName("mobile")
        public String mobile;//STRING Mobile number
    }
}
