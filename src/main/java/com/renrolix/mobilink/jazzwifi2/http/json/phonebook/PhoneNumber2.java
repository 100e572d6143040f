/*
 * Paged contact query filtered by group: getContactByGroup is only written into the request, and
 * contactCount and contactList are only read from the reply. In the sample, group 0 with pagecap 5
 * and pageindex 1 returns the five contacts with indexes 6 to 10.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhoneNumber2 {


    /**
     * getcontactbygroup : {"group":0,"pagecap":5,"pageindex":1}
     * contactcount : 5
     * contactlist : [{"index":6,"group":0,"location":1},{"index":7,"group":0,"location":1},{"index":8,"group":0,"location":1},{"index":9,"group":0,"location":1},{"index":10,"group":0,"location":1}]
     */
    @Expose(deserialize = false)
    @SerializedName("getcontactbygroup")
    public GetContactByGroupDTO getContactByGroup;
    /**
     * Read-only; in the sample it equals the number of entries in contactList, which is five.
     */
    @Expose(serialize = false)
    @SerializedName("contactcount")
    public Integer contactCount;
    @Expose(serialize = false)
    @SerializedName("contactlist")
    public List<ContactListDTO> contactList;

    /**
     * All three paging fields are Strings, so callers pass numbers as text, e.g. "5" for pagecap.
     */
    public static class GetContactByGroupDTO {
        /**
         * group : 0
         * pagecap : 5
         * pageindex : 1
         */

        @Expose(deserialize = false)
        @SerializedName("group")
        public String group; //UINT32 0 for all
        @Expose(deserialize = false)
        @SerializedName("pagecap")
        public String pageCap;//0 for all
        /**
         * The key is the all-lowercase pageindex, unlike the pageIndex key used by the by-location
         * request in PhoneNumber.
         */
        @Expose(deserialize = false)
        @SerializedName("pageindex")
        public String pageIndex;
    }

    /**
     * Reply entry; name and mobile are absent from every sample entry, so those Strings can be
     * null.
     */
    public static class ContactListDTO {

        @Expose(serialize = false)
        @SerializedName("index")
        public Integer index;
        @Expose(serialize = false)
        @SerializedName("group")
        public Integer group;
        @Expose(serialize = false)
        @SerializedName("location")
        public Integer location; // 0 is sim card , 1 is system
        @Expose(serialize = false)
        @SerializedName("name")
        public String name;
        @Expose(serialize = false)
        @SerializedName("mobile")
        public String mobile;
    }
}
