/*
 * Logs each key code the view receives and returns false, so the event is never consumed and
 * normal key handling continues.
 */
package com.brivelia.live.pop;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class KeyLogListener implements View.OnKeyListener {

    final EditCustomPop pop;

    KeyLogListener(EditCustomPop editcustompop) {
        pop = editcustompop;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        Log.d("sean", (new StringBuilder()).append("onkey keycode = ").append(keyCode).toString());
        return false;
    }
}
