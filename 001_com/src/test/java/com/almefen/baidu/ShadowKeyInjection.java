package com.almefen.baidu;

import android.app.Activity;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

/**
 * The device's input dispatch for tests: Robolectric drops injected events, a device hands them to the
 * focused window. Here an injected key goes, on the main thread, to the activity the test names as in front.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowKeyInjection extends ShadowInputManagerGlobal {

    static volatile Activity front;

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        final Activity target = front;
        if (!(event instanceof KeyEvent) || target == null) {
            return false;
        }
        final KeyEvent key = (KeyEvent) event;
        new Handler(Looper.getMainLooper()).post(() -> target.dispatchKeyEvent(key));
        return true;
    }
}
