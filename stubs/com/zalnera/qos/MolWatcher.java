package com.zalnera.qos;

/** Stand-in for the QoS SDK's buffering watcher (vendor library, not served). */
public class MolWatcher {
    public final int interval;
    public int seekCount;
    public long seekBuffTime;

    public MolWatcher(int interval) {
        this.interval = interval;
    }
}
