/*
 * Parses connection traffic statistics and turns them into display strings. getDisplayDuration
 * renders the current duration as hours, minutes and seconds. getDisplayRx and getDisplayTx pass
 * byte counts through formatToDisplay to pick a KB, MB or GB unit, print two decimals with
 * Locale.ROOT and shorten the number with CommonUtils.trimTrailingZeros. The rx and tx methods
 * return an empty string when statistics is absent, while the duration method returns null.
 * logoutedFailedGetResult defers to CommonUtils.isSessionError on system_err.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import app.util.CommonUtils;

public class FlowInformation {

    /**
     * duration : 3766
     * total_duration : 3766
     * rx_bytes : 30330773
     * tx_bytes : 2225393
     * rx_tx_bytes : 32556166
     * error_bytes : 0
     * total_rx_bytes : 902105311
     * total_tx_bytes : 25296348
     * total_rx_tx_bytes : 927403663
     * total_error_bytes : 0
     */

    @Expose
    @SerializedName("statistics")
    public StatisticsDTO statistics;

    @Expose(serialize = false)
    @SerializedName("system_err")
    public String systemErr;


    /**
     * Splits the duration in seconds into hours, minutes and seconds, padding each value below 10
     * with a zero. For example, 3766 gives 1 h, 2 min and 46 s and renders as "01:02:46"; hours
     * above 99 print all their digits.
     */
    public String getDisplayDuration() {
        if(statistics != null){
            long sec = statistics.duration;
            // Takes whole minutes first, then the leftover seconds; the same step then splits
            // minutes into hours.
            long min = sec / 60;
            sec = sec % 60;
            long hour = min / 60;
            min = min % 60;

            StringBuilder sb = new StringBuilder();
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour);
            // The separator and the padding are appended together, so a minute value of 2 becomes
            // ":02".
            if (min < 10) {
                sb.append(":0");
            } else {
                sb.append(":");
            }
            sb.append(min);
            if (sec < 10) {
                sb.append(":0");
            } else {
                sb.append(":");
            }
            sb.append(sec);
            return sb.toString();
        }

        return null;

    }

    /**
     * For the sample rx_bytes of 30330773, formatToDisplay picks MB with a value of about 28.93,
     * which prints as "28.93" before "MB" is appended; Locale.ROOT keeps the decimal separator a
     * dot in every locale.
     */
    public String getDisplayRx() {
        if(statistics == null){
            return "";
        }
        FlowObject flowObject = formatToDisplay(statistics.rxBytes);
        return CommonUtils.trimTrailingZeros(String.format(Locale.ROOT, "%.2f", flowObject.value)) + flowObject.unit;
    }

    /**
     * Same path as getDisplayRx, applied to tx_bytes; the sample value of 2225393 bytes comes out
     * as 2.12 in MB.
     */
    public String getDisplayTx() {
        if(statistics == null){
            return "";
        }
        FlowObject flowObject = formatToDisplay(statistics.txBytes);
        return CommonUtils.trimTrailingZeros(String.format(Locale.ROOT, "%.2f", flowObject.value)) + flowObject.unit;
    }

    /**
     * Chooses a binary unit: counts of at least 1073741824 bytes use GB, counts of at least
     * 1048576 use MB, and anything smaller, zero included, uses KB. For example, 512 bytes gives
     * 0.5 KB.
     */
    private FlowObject formatToDisplay(long rxTxByte) {
        float tempValue = 0;
        String unit;
        if (rxTxByte > 1073741823L) {
            tempValue = (float) rxTxByte / 1073741824f;
            unit = "GB";
        } else if (rxTxByte > 1048575L) {
            tempValue = (float) rxTxByte / 1048576f;
            unit = "MB";
        } else {
            tempValue = (float) rxTxByte / 1024f;
            unit = "KB";
        }
        return new FlowObject(tempValue, unit);
    }

    public boolean logoutedFailedGetResult() {
        return CommonUtils.isSessionError(systemErr);
    }

    /**
     * Nests StatisticsDTO.toString, which lists every counter.
     */
    @Override
    public String toString() {
        return "FlowInformation{" +
                "statistics=" + statistics +
                ", systemErr='" + systemErr + '\'' +
                '}';
    }

    /**
     * Pairs the scaled value with its unit so formatToDisplay can return both.
     */
    private class FlowObject {

        private FlowObject(float value, String unit) {
            this.value = value;
            this.unit = unit;
        }

        float value;
        String unit;

    }

    /**
     * Boxed Long fields, so any counter the reply omits stays null.
     */
    public static class StatisticsDTO {
        /**
         * duration : 3766
         * total_duration : 3766
         * rx_bytes : 30330773
         * tx_bytes : 2225393
         * rx_tx_bytes : 32556166
         * error_bytes : 0
         * total_rx_bytes : 902105311
         * total_tx_bytes : 25296348
         * total_rx_tx_bytes : 927403663
         * total_error_bytes : 0
         */

        @Expose
        @SerializedName("duration")
        public Long duration;//current connected time in sec
        @Expose
        @SerializedName("total_duration")
        public Long totalDuration; //the total connected time in sec
        @Expose
        @SerializedName("rx_bytes")
        public Long rxBytes; //the ingress traffic of current connected time
        @Expose
        @SerializedName("tx_bytes")
        public Long txBytes; //the egress traffic of current connected time
        /**
         * In the sample it equals rx_bytes plus tx_bytes: 30330773 + 2225393 = 32556166.
         */
        @Expose
        @SerializedName("rx_tx_bytes")
        public Long rxTxBytes; //current total traffic
        @Expose
        @SerializedName("error_bytes")
        public Long errorBytes;  //the error traffic of current connected time
        @Expose
        @SerializedName("total_rx_bytes")
        public Long totalRxBytes; //the ingress traffic
        @Expose
        @SerializedName("total_tx_bytes")
        public Long totalTxBytes;// the egress traffic
        @Expose
        @SerializedName("total_rx_tx_bytes")
        public Long totalRxTxBytes;
        @Expose
        @SerializedName("total_error_bytes")
        public Long totalErrorBytes;

        @Override
        public String toString() {
            return "StatisticsDTO{" +
                    "duration=" + duration +
                    ", totalDuration=" + totalDuration +
                    ", rxBytes=" + rxBytes +
                    ", txBytes=" + txBytes +
                    ", rxTxBytes=" + rxTxBytes +
                    ", errorBytes=" + errorBytes +
                    ", totalRxBytes=" + totalRxBytes +
                    ", totalTxBytes=" + totalTxBytes +
                    ", totalRxTxBytes=" + totalRxTxBytes +
                    ", totalErrorBytes=" + totalErrorBytes +
                    '}';
        }
    }
}
