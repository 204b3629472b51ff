package com.zenlerel.core.watcher;

/**
 * A mission's report after it ran: true runs it again (after its interval), false ends it.
 */
public interface ExecuteResultCallBack {

    void result(boolean isResultOK, Mission mission);
}
