package com.ixraren.protocols.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** A named handler: on the given looper, or on a thread of its own. */
public class WeakHandler extends Handler {
    private final String name;

    public WeakHandler(String name) {
        super(newLooper(name));
        this.name = name;
    }

    public WeakHandler(Looper looper, String name) {
        super(looper);
        this.name = name;
    }

    private static Looper newLooper(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }

    @Override
    public String toString() {
        return "WeakHandler[" + name + "]";
    }
}
