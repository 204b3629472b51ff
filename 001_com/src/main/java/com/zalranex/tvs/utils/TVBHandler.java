/*
 * Handler tied to the main looper, so its messages and callbacks run on the UI thread.
 */
package com.zalranex.tvs.utils;

import android.os.Handler;
import android.os.Looper;

public class TVBHandler extends Handler {
    
    public TVBHandler() {
        super(Looper.getMainLooper());
    }
    
    public TVBHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
