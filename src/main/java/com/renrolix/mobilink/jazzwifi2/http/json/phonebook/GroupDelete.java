package com.renrolix.mobilink.jazzwifi2.http.json.phonebook;

import a.a_2;
import a.c_2;

public class GroupDelete {

    /**
     * result : xxxx
     * index : index array
     */

    @a_2(serialize = false)
    @c_2("result")
    public Integer result;
    /**
     * Shares the name "index" with indexReceive but has the opposite flag; setTheIndex fills it.
     */
    @a_2(deserialize = false)
    @c_2("index")
    public String indexSet;

    @a_2(serialize = false)
    @c_2("index")
    public Integer indexReceive;

    /**
     * Stores the index as decimal text, so 3 becomes "3".
     */
    public void setTheIndex(int index) {
        this.indexSet = String.valueOf(index);
    }
}
