package com.zenlerel.core.watcher;

/**
 * Told when a mission waiting for its precondition is ready to run.
 */
public interface PreconditionCallBack {

    void readyCall(Mission mission);
}
