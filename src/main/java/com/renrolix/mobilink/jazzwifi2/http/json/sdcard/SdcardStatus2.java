/*
 * SD card summary of result, capacity and free; the fields are primitive ints, so a key missing
 * from the reply leaves 0 rather than null.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sdcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdcardStatus2 {
    @Expose
    @SerializedName("result")
    public int result;
    @Expose
    @SerializedName("capacity")
    public int capacity;
    @Expose
    @SerializedName("free")
    public int free;



}
