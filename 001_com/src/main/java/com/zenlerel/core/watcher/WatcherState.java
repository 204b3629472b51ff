package com.zenlerel.core.watcher;

public enum WatcherState {
    idle, executing, release
}
