/*
 * Gson model of a battery reply whose methods turn capacity, status and ind into a four-step
 * level, a percent, charging and not-ready flags, and a yes/no on whether an update may start.
 * Each method guards against missing fields in its own way, either by null checks or by catching
 * the unboxing exception.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class Battery {

    /** Battery percent **/
    @Expose
    @SerializedName("capacity")
    public Integer capacity;

    /** The status - 0: not ready; 1: charging **/
    @Expose
    @SerializedName("status")
    public Integer status;

    /** Power indicator - -1: no level available **/
    @Expose
    @SerializedName("ind")
    public Integer ind;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Returns -1 when ind or capacity is missing or ind is -1; otherwise buckets capacity so that
     * 75 and up gives 3, 45 to 74 gives 2, 15 to 44 gives 1, and 14 or below gives 0, so 50 maps
     * to 2.
     */
    public int getLevel() {
        Integer num = this.ind;
        if (num == null || this.capacity == null) {
            return -1;
        }
        if (-1 == num.intValue()) {
            return -1;
        }
        int level = 0;
        if (this.capacity.intValue() > 74) {
            level = 3;
        } else if (this.capacity.intValue() > 44) {
            level = 2;
        } else if (this.capacity.intValue() > 14) {
            level = 1;
        }
        return level;
    }

    /**
     * A missing capacity reads as 0 percent, not -1 as in getLevel.
     */
    public int getPercent() {
        if (this.capacity != null) {
            return this.capacity.intValue();
        }
        return 0;
    }

    public boolean isBatteryNotReady() {
        try {
            return this.status.intValue() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requires capacity above 44 and a status other than 0: 45 with status 1 gives true, while 44,
     * or status 0, gives false; a null field reached here gives false through the catch.
     */
    public boolean isCanFota() {
        try {
            if (this.capacity.intValue() > 44) {
                if (this.status.intValue() == 0) {
                    return false;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A full battery at 100 is never reported as charging, even with status 1; otherwise only
     * status 1 counts, and a null field gives false.
     */
    public boolean isCharging() {
        try {
            if (100 == this.capacity.intValue()) {
                return false;
            }
            if (1 == this.status.intValue()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(this.systemErr);
    }

    @Override
    public String toString() {
        return "Battery{capacity=" + this.capacity + ", status=" + this.status + ", ind=" + this.ind + '}';
    }
}
