package com.zenlerel.core.activity;

import android.view.KeyEvent;

/**
 * The library's base activities: a key can be sent past TemporaryEventController straight to the
 * window.
 */
public interface BaseActivityWrapper {

    boolean superDispatchKeyEvent(KeyEvent event);
}
