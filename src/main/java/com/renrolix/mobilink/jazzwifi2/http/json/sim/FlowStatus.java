/*
 * Reads rx and tx transport status numbers and offers them as display strings that carry the raw
 * numbers unchanged; system_err feeds the session check.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public class FlowStatus {

    /**
     * traffic_transport_status : {"rx_status":54,"tx_status":54}
     */

    @Expose
    @SerializedName("traffic_transport_status")
    public TrafficTransportStatusDTO trafficTransportStatus;

    public static class TrafficTransportStatusDTO {
        /**
         * rx_status : 54
         * tx_status : 54
         */

        @Expose
        @SerializedName("rx_status")
        public Integer rxStatus;
        @Expose
        @SerializedName("tx_status")
        public Integer txStatus;

        /**
         * Prints txStatus before rxStatus.
         */
        @Override
        public String toString() {
            return "TrafficTransportStatusDTO{" +
                    "txStatus=" + txStatus +
                    ", rxStatus=" + rxStatus +
                    '}';
        }
    }

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    @Override
    public String toString() {
        return "FlowStatus{" +
                "trafficTransportStatus=" + trafficTransportStatus +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }

    /**
     * Identity mapping: the Integer status is unboxed on the call and returned as it is.
     */
    private int formatToDisplay(int data) {
        return data;

    }

    /**
     * Returns an empty string when the status block is absent; otherwise returns the number in
     * decimal, e.g. an rx_status of 54 gives "54".
     */
    public String getDisplayRx() {
        if(trafficTransportStatus == null){
            return "";
        }
        return String.valueOf(formatToDisplay(trafficTransportStatus.rxStatus));
    }

    /**
     * Mirrors getDisplayRx for tx_status.
     */
    public String getDisplayTx() {
        if(trafficTransportStatus == null){
            return "";
        }
        return String.valueOf(formatToDisplay(trafficTransportStatus.txStatus));
    }
}
