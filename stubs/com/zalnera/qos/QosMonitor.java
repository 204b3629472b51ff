package com.zalnera.qos;

import android.content.Context;

/**
 * Stand-in for the QoS SDK's monitor (vendor library, not served): it keeps the play state the
 * player reports and sends no report.
 */
public class QosMonitor {
    private static final QosMonitor INSTANCE = new QosMonitor();

    private MolWatcher watcher;
    private String host;
    private int lastStatus = -1;
    private boolean playing;

    public static QosMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MolWatcher watcher, String host, String version) {
        this.watcher = watcher;
        this.host = host;
    }

    public void markLaunchTime(int status) {
        lastStatus = status;
    }

    public void markPreparedTime(int status) {
        lastStatus = status;
    }

    public void playStart(QosInfo info, int status, boolean splayTime) {
        lastStatus = status;
        playing = true;
    }

    public void playStartSeek(QosInfo info, int state) {
        lastStatus = state;
    }

    public void startWatcher(int status) {
        lastStatus = status;
    }

    public void pauseWatcher(int status) {
        lastStatus = status;
    }

    public void playStop(QosInfo info, int status) {
        lastStatus = status;
        playing = false;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public boolean isPlaying() {
        return playing;
    }
}
