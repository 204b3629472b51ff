/*
 * Turns vertical flings on the options view into D-pad key presses on the static wheelLayout, so
 * swiping moves the wheel like the remote does. Flings shorter than 20 px vertically are ignored
 * but still reported as handled.
 */
package com.brivelia.player.controller;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {

    /*package*/ final OptionsController owner;

    /*package*/ FlingListener(OptionsController owner) {
        this.owner = owner;
    }


    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {

        // Upward motion gives a positive difference. For example, a fling from y 300 to y 250
        // gives 50, which sends DPAD_DOWN; from 250 to 300 gives -50, which sends DPAD_UP.
        if (e1.getY() - e2.getY() >= 20) {

            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_DOWN, 0);
            OptionsController.wheelLayout
                    .onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, event);
        } else if (e1.getY() - e2.getY() <= -20) {

            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DPAD_UP, 0);
            OptionsController.wheelLayout
                    .onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event);
        }

        return true;
    }
}
