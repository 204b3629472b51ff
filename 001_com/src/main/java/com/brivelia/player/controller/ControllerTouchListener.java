/*
 * Sends every touch on a PlayerController view to its gesture detector and always returns true.
 * The view therefore consumes whole gestures, and the detector's callbacks decide what each one
 * does.
 */
package com.brivelia.player.controller;

import android.view.MotionEvent;
import android.view.View;

/**
 * 视频控制视图是触摸事件监听器
 */
final class ControllerTouchListener implements View.OnTouchListener {

    /*package*/  final PlayerController owner;

    /*package*/ ControllerTouchListener(PlayerController owner) {
        this.owner = owner;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        return true;
    }
}
