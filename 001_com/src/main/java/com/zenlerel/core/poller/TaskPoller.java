/*
 * Named Timer whose single background thread runs scheduled tasks, optionally as a daemon.
 */
package com.zenlerel.core.poller;

import java.util.Timer;

public class TaskPoller extends Timer {

    public TaskPoller(String name) {
        super(name);
    }

    public TaskPoller(String name, boolean isDaemon) {
        super(name, isDaemon);
    }

}
