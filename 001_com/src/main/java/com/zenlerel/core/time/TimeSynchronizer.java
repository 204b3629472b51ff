package com.zenlerel.core.time;

/**
 * Replaces TimeHelper's own network sync; it sets the time through TimeHelper.saveNetTime,
 * setManualTime and notifyTime.
 */
public interface TimeSynchronizer {

    void syncTime();
}
