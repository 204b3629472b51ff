/*
 * Turns touch gestures on the panel into seek bar input and key presses. Scrolls and flings pass
 * only their latest event to the seek bar. A confirmed single tap is turned into a synthetic
 * center-key press.
 */
package com.brivelia.player.controller;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PlayerController owner;

    SeekGestureListener(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only e2, the current move event, is forwarded, so the bar follows the finger's latest
        // position.
        this.owner.seekView.onTouchEvent(e2);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.owner.seekView.onTouchEvent(e2);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // A tap acts like pressing the center key
        KeyEvent event = new KeyEvent(0L, 0L, 0, 23, 0);
        // The constructed event has action ACTION_DOWN and repeat count 0, which onKeyEvent
        // requires before it toggles pause and resume.
        this.owner.onKeyEvent(event);
        return super.onSingleTapConfirmed(e);
    }
}
