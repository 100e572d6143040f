package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

public class GroupNew {

    /**
     * result : xxxxx
     * name : group name
     * index : index
     */

    @a_2(serialize = false)
    @c_2("result")
    public Integer result;
    /**
     * name is the only field here without a flag on a_2.
     */
    @a_2
    @c_2("name")
    public String name;
    @a_2(serialize = false)
    @c_2("index")
    public Integer index;
}
