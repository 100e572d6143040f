/*
 * Wraps a statistics object whose only field is a setting_response string; both levels are exposed
 * for reading and writing.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CleanFlowInformation {


    @Expose
    @SerializedName("statistics")
    public StatisticsDTO statistics;

    public static class StatisticsDTO {
        /**
         * setting_response : xxxx
         */

        @Expose
        @SerializedName("setting_response")
        public String settingResponse;

    }

}
