package com.zenlerel.core.watcher;

/**
 * Who a mission tells when it is canceled.
 */
public interface Cancelable {

    void cancel(Mission mission);
}
