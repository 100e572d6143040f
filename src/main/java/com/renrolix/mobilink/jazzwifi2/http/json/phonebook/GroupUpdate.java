package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

public class GroupUpdate {


    /**
     * result : xxxx
     * name : group name
     * index : group index
     */

    @a_2(serialize = false)
    @c_2("result")
    public Integer result;
    @a_2(deserialize = false)
    @c_2("name")
    public String name;
    /**
     * index1 and index2 share the name "index" with opposite flags. Both are Strings, unlike
     * GroupNew.index.
     */
    @a_2(deserialize = false)
    @c_2("index")
    public String index1;
    @a_2(serialize = false)
    @c_2("index")
    public String index2;
}
