/*
 * Sends touches on options views to OptionsController's gesture detector and returns its result,
 * so touches the detector does not consume continue to the view.
 */
package com.brivelia.player.controller;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {

    /*package*/ final OptionsController owner;

    /*package*/ TouchListener(OptionsController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return owner.gestureDetector.onTouchEvent(event);
    }
}
