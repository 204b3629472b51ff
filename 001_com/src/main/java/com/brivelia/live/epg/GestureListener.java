/*
 * Feeds touch gestures from the time-shift overlay back into its key handling. Flings return the
 * default result, and confirmed single taps become key events.
 */
package com.brivelia.live.epg;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final TimeShiftController owner;

    GestureListener(TimeShiftController timeShiftController) {
        super();
        this.owner = timeShiftController;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        float start_x = e1.getX();
        float end_x = e2.getX();
        float screenWidth = owner.contentView.getWidth();
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // Key code 23 is DPAD_CENTER with action 0 (ACTION_DOWN) and repeat 0, so onKeyEvent
        // treats it as a first OK press.
        KeyEvent enterKey = new KeyEvent(0, 0, 0, 23, 0);
        owner.onKeyEvent(enterKey);
        return super.onSingleTapConfirmed(event);
    }
}
