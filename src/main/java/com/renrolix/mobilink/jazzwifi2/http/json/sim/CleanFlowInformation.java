package com.renrolix.mobilink.jazzwifi2.http.json.sim;

import a.a_2;
import a.c_2;

public class CleanFlowInformation {


    @a_2
    @c_2("statistics")
    public StatisticsDTO statistics;

    /**
     * Holds only settingResponse, unlike FlowInformation.StatisticsDTO under the same "statistics"
     * name.
     */
    public static class StatisticsDTO {
        /**
         * setting_response : xxxx
         */

        @a_2
        @c_2("setting_response")
        public String settingResponse;

    }

}
