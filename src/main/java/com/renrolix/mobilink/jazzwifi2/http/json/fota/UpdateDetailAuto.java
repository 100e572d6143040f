/*
 * Gson models for a status read as fota_auto_upgrade_status and for the call that sets it. The
 * outer class holds the read reply, where result is an Integer; the nested Set holds the set
 * request and reply, where result is a String. Both offer isResultOk and logoutedFailedGetResult,
 * so callers check them the same way despite the differing result types.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.fota;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class UpdateDetailAuto {

    @Expose
    @SerializedName("fota_auto_upgrade_status")
    public String fotaAutoUpgradeStatus;

    /** The result - 0: ok **/
    @Expose
    @SerializedName("result")
    public Integer result;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    /**
     * Request and reply for the set call: result and updatedStatus travel both ways, while
     * systemErr is only read.
     */
    public static class Set {
        /** The result - 0: ok **/
        @Expose
        @SerializedName("result")
        public String result;

        @Expose
        @SerializedName("updated_status")
        public String updatedStatus;

        @Expose(serialize = false)
        @SerializedName("system_err")
        public String systemErr;

        public boolean isResultOk() {
            try {
                return "0".equals(this.result);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public boolean logoutedFailedGetResult() {
            return CommonUtils.isSessionError(this.systemErr);
        }

        /**
         * Writes "0" into updatedStatus so the next serialized request carries it.
         */
        public void setClearUpdateStatus() {
            this.updatedStatus = "0";
        }

        @Override
        public String toString() {
            return "Set{result='" + this.result + "', updatedStatus='" + this.updatedStatus + "', systemErr='" + this.systemErr + '\'' + '}';
        }
    }

    /**
     * Unboxes the Integer result; a null result throws inside the try and is reported as false, so
     * 0 is the only success.
     */
    public boolean isResultOk() {
        try {
            return this.result.intValue() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the exact string "1" counts; "0", null or any other value gives false.
     */
    public boolean isUpdated() {
        try {
            return "1".equals(this.fotaAutoUpgradeStatus);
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
        return "UpdateDetailAuto{result=" + this.result + ", fotaAutoUpgradeStatus='" + this.fotaAutoUpgradeStatus + '\'' + ", systemErr='" + this.systemErr + '\'' + '}';
    }
}
