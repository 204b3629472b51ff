/*
 * Sends custom business exception records to the cloudytrace statistics processor after logging
 * the type and parameters at debug level. ErrorType maps two error kinds to their event name
 * strings.
 */
package com.ixraren.statistic.cloudytrace;

import com.ixraren.protocols.utils.LogUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.Map;

public class CloudyTraceUtils {
    public enum ErrorType {
        PLAY_ERROR("ott_sdk_play_error"),
        DATA_LOAD_ERROR("ott_sdk_data_load_error");

        private final String eventName;

        ErrorType(String name) {
            eventName = name;
        }

        public final String getEventName() {
            return eventName;
        }
    }

    /**
     * Logs type and params, but not value; null params become the text "null" in the log and an
     * empty string in the record.
     */
    public static void sendCustomInfo(String type, String value, Map<String, Object> params) {
        StringBuffer sb = new StringBuffer("sendCustomInfoLog value ");
        sb.append(type);
        sb.append(" params ");
        sb.append(params == null ? "null" : params.toString());
        LogUtils.d("CustomCloudyTraceUtils",sb.toString());
        CloudytraceStatisticsProcessor.setBusiExceptionData(type, "ottPlayer", "", value,
                params == null ? "" : params.toString(), "0", "3", "", "1");
    }
}
