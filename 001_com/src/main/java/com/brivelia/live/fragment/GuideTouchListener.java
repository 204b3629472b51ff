/*
 * Turns swipes on the guide flipper into page flips: ACTION_DOWN stores the start point, and
 * ACTION_UP compares it with the end point. By default vertical swipes are used; the one channel
 * matched in the check uses horizontal swipes instead, with its own animations. A move must exceed
 * 50 pixels. A flip resets, shows and restarts the countdown as GuideKeyListener does, but touches
 * never update lastKeyTime, so they do not postpone AutoExitTask.
 */
package com.brivelia.live.fragment;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.xw.app.main.R;

final class GuideTouchListener implements View.OnTouchListener {

    final GuidePageFragment fragment;

    GuideTouchListener(GuidePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch(motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN : {
                fragment.downY = motionEvent.getY();
                fragment.downX = motionEvent.getX();
                break;
            }
            case MotionEvent.ACTION_UP : {
                if (!"live_singleskyworth".equals(fragment.channel)) {
                    // Finger moved down: down at y=300 and up at y=380 gives 80 > 50, so the
                    // previous page is shown unless the first is already displayed.
                    if (motionEvent.getY() - fragment.downY > 50) {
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
                    } else if (fragment.downY - motionEvent.getY() > 50) {
                        fragment.countdownSeconds = 10;
                        // On the last page this break leaves countdownSeconds at 10, so the next
                        // tick shows 9 instead of continuing the old count.
                        if (fragment.viewFlipper.getDisplayedChild() == 3) break;
                        fragment.countdownSeconds = 15;
                        Message message = fragment.handler.obtainMessage();
                        message.what = fragment.countdownSeconds;
                        message.sendToTarget();
                        fragment.countdownTask.cancel();
                        fragment.countdownTask = fragment.new CountdownTask();
                        fragment.countdownTimer.schedule(fragment.countdownTask, 1000L, 1000L);
                        fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.in_down_up);
                        fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.out_up_down);
                        fragment.viewFlipper.showNext();
                    }
                } else if (motionEvent.getX() - fragment.downX > 50) {
                    if (fragment.viewFlipper.getDisplayedChild() == 0) break;
                    fragment.countdownSeconds = 15;
                    Message message = fragment.handler.obtainMessage();
                    message.what = fragment.countdownSeconds;
                    message.sendToTarget();
                    fragment.countdownTask.cancel();
                    fragment.countdownTask = fragment.new CountdownTask();
                    fragment.countdownTimer.schedule(fragment.countdownTask, 1000L, 1000L);
                    fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.in_left_right);
                    fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.out_left_right);
                    fragment.viewFlipper.showPrevious();
                } else if (fragment.downX - motionEvent.getX() > 50) {
                    fragment.countdownSeconds = 10;
                    if (fragment.viewFlipper.getDisplayedChild() == 3) break;
                    fragment.countdownSeconds = 15;
                    Message message = fragment.handler.obtainMessage();
                    message.what = fragment.countdownSeconds;
                    message.sendToTarget();
                    fragment.countdownTask.cancel();
                    fragment.countdownTask = fragment.new CountdownTask();
                    fragment.countdownTimer.schedule(fragment.countdownTask, 1000L, 1000L);
                    fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.in_right_left);
                    fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.out_right_left);
                    fragment.viewFlipper.showNext();
                }
                break;
            }
        }
        // Every touch event is consumed.
        return true;
    }
}
