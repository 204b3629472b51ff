package com.brivelia.dev.common.util;

/**
 * Another name of NetworkTimeManager (its thread is named "TimeManager"): getInstance().getCurrentTime().
 */
public class TimeManager extends NetworkTimeManager {

    private TimeManager() {
    }
}
