package com.ixraren.protocols.utils;

import android.os.Handler;
import android.os.Looper;

/** A named handler: on the given looper, or on the looper of the thread that makes it. */
public class WeakHandler extends Handler {
    private final String name;

    public WeakHandler(String name) {
        super();
        this.name = name;
    }

    public WeakHandler(Looper looper, String name) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return "WeakHandler[" + name + "]";
    }
}
