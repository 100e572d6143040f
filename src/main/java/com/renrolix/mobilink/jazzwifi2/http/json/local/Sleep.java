/*
 * Gson model for a sleep setting that maps between a list index and time values: setTimeByIndex
 * turns an index into the time field that is written out, and getIndex turns the read-only result
 * back into an index by dividing by 10.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Sleep {

    /** Sleep time - 0, 10, 20, 30 or 40 **/
    @Expose(deserialize = false)
    @SerializedName("time")
    public Integer time;

    /**
     * Indexes 0 to 4 map to 0, 10, 20, 30 and 40; any other index stores others, which
     * setTimeByIndex passes as 0.
     */
    private void setSleepTimeByIndex(int index, int others) {
        switch (index) {
            case 0:
                this.time = 0;
                return;
            case 1:
                this.time = 10;
                return;
            case 2:
                this.time = 20;
                return;
            case 3:
                this.time = 30;
                return;
            case 4:
                this.time = 40;
                return;
            default:
                this.time = others;
        }
    }

    /** Current sleep time; the index is this divided by 10 **/
    @Expose(serialize = false)
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Integer division, so a result of 30 gives index 3 and 25 gives 2; a missing result gives 0.
     */
    public int getIndex() {
        try {
            return this.result.intValue() / 10;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    /**
     * An out-of-range index such as 7 stores time 0, the same as index 0.
     */
    public void setTimeByIndex(int index) {
        setSleepTimeByIndex(index, 0);
    }
}
