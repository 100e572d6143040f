package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import a.a_2;
import a.c_2;

/**
 * Fields are primitive ints, so a new instance holds 0 and never null.
 */
public class SdcardStatus2 {
    @a_2
    @c_2("result")
    public int result;
    @a_2
    @c_2("capacity")
    public int capacity;
    @a_2
    @c_2("free")
    public int free;



}
