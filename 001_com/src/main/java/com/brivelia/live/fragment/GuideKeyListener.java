/*
 * Handles keys for the guide pager. Key-down events arriving within 400 ms of the last accepted
 * one are dropped. Back finishes the activity, and so does any key except up on the last page.
 * Down and up flip to the next or previous page. Each flip resets the fifteen-second countdown,
 * shows 15 at once through the handler and restarts the tick schedule.
 */
package com.brivelia.live.fragment;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.xw.app.main.R;

final class GuideKeyListener implements View.OnKeyListener {

    final GuidePageFragment fragment;

    GuideKeyListener(GuidePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keycode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Debounce: presses at 0, 300 and 500 ms handle the first and third only; the accepted
            // time also counts as activity for AutoExitTask.
            if (System.currentTimeMillis() - fragment.lastKeyTime > 400) {
                fragment.lastKeyTime = System.currentTimeMillis();
                // && binds before ||, so this reads (last page and not up) or back.
                if (fragment.viewFlipper.getDisplayedChild() == 3 && keycode != KeyEvent.KEYCODE_DPAD_UP || keycode == KeyEvent.KEYCODE_BACK) {
                    fragment.finishActivity();
                } else {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN : {
                            if (fragment.viewFlipper.getDisplayedChild() == 3) break;
                            fragment.countdownSeconds = 15;
                            Message message = fragment.handler.obtainMessage();
                            message.what = fragment.countdownSeconds;
                            message.sendToTarget();
                            // A cancelled TimerTask cannot be scheduled again, so a new
                            // CountdownTask replaces it on the same Timer; its first tick comes
                            // one second later.
                            fragment.countdownTask.cancel();
                            fragment.countdownTask = fragment.new CountdownTask();
                            fragment.countdownTimer.schedule(fragment.countdownTask, 1000L, 1000L);
                            fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.in_down_up);
                            fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.out_up_down);
                            fragment.viewFlipper.showNext();
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_UP : {
                            if (fragment.viewFlipper.getDisplayedChild() == 0) break;
                            fragment.countdownSeconds = 15;
                            Message message = fragment.handler.obtainMessage();
                            message.what = fragment.countdownSeconds;
                            message.sendToTarget();
                            fragment.countdownTask.cancel();
                            fragment.countdownTask = fragment.new CountdownTask();
                            fragment.countdownTimer.schedule(fragment.countdownTask, 1000L, 1000L);
                            fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.in_up_down);
                            fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.out_down_up);
                            fragment.viewFlipper.showPrevious();
                        }
                    }

                }
            }
        }
        // Every key event, down or up, handled or dropped, is consumed.
        return true;
    }
}
