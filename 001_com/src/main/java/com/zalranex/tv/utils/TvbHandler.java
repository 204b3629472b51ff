package com.zalranex.tv.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Always uses the main looper, so work runs on the UI thread whichever thread constructs it.
 */
public class TvbHandler extends Handler {
    
    public TvbHandler() {
        super(Looper.getMainLooper());
    }
    
    public TvbHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
