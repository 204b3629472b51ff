package com.zenlerel.core.watcher;

/**
 * Told when the watcher has no missions left.
 */
public interface WatcherCallBack {

    void MissionsCompleted();
}
