/*
 * Four-page guide in a ViewFlipper that closes itself. Two timers start in onCreateView. The
 * countdown timer runs CountdownTask each second; it decrements countdownSeconds and sends the
 * value to the handler, which displays it or, once negative, finishes the activity. The exit timer
 * runs AutoExitTask, which finishes after fifteen idle seconds. The key and touch listeners share
 * this fragment's package-private fields to flip pages and restart the countdown. Every finish
 * goes through finishActivity, so teardown runs on the handler's thread.
 */
package com.brivelia.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

import java.util.Timer;
import java.util.TimerTask;

public class GuidePageFragment extends Fragment {
    private View rootView;
    Timer countdownTimer;
    TimerTask countdownTask;
    Timer exitTimer;
    long lastKeyTime;
    int countdownSeconds;
    TextView countdownText;
    String channel;
    float downY;
    float downX;

    ViewFlipper viewFlipper;
    long lastActiveTime;

    Handler handler;
    View.OnKeyListener keyListener;
    View.OnTouchListener touchListener;


    public GuidePageFragment() {
        viewFlipper = null;
        lastKeyTime = 0L;
        lastActiveTime = 0L;
        countdownSeconds = 15;
        // Created in the constructor, so the handler binds to the Looper of the thread that
        // constructs the fragment; the timer threads post to it.
        handler = new GuidePageHandler(this);
        keyListener = new GuideKeyListener(this);
        touchListener = new GuideTouchListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channel = Utils.getUmengChannel(getActivity());
        rootView = inflater.inflate(R.layout.fragment_guide_page, null, false);
        viewFlipper = (ViewFlipper)rootView.findViewById(R.id.viewflipper);
        // Focusable so the flipper receives the key events handled by GuideKeyListener.
        viewFlipper.setFocusable(true);
        viewFlipper.setOnKeyListener(keyListener);
        viewFlipper.setOnTouchListener(touchListener);
        countdownText = (TextView)rootView.findViewById(R.id.count_down_textview);
        // Starting point for AutoExitTask's idle check.
        lastActiveTime = System.currentTimeMillis();
        this.countdownTimer = new Timer();
        this.countdownTask = new CountdownTask();
        // First tick after one second; from 15 the display reads 14 down to 0, and the sixteenth
        // tick sends -1, which makes the handler finish.
        this.countdownTimer.schedule(this.countdownTask, 1000L, 1000L);
        this.exitTimer = new Timer();
        this.exitTimer.schedule(new AutoExitTask(this), 1000L, 1000L);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Queued messages are dropped first so no pending countdown or finish runs against the
        // torn-down views.
        handler.removeCallbacksAndMessages(null);
        viewFlipper.setOnKeyListener(null);
        viewFlipper.setOnTouchListener(null);
        exitTimer.cancel();
        countdownTimer.cancel();
        viewFlipper.removeAllViews();
        super.onDestroy();
    }

    /**
     * Callable from the timer threads because it only posts FinishActivityRunnable to the handler.
     */
    public final void finishActivity() {
        handler.post(new FinishActivityRunnable(this));
    }

    final class CountdownTask extends TimerTask {

        @Override
        public final void run() {
            // Runs on the timer thread; the new value travels in Message.what to GuidePageHandler.
            Message message = GuidePageFragment.this.handler.obtainMessage();
            GuidePageFragment.this.countdownSeconds = GuidePageFragment.this.countdownSeconds - 1;
            message.what = GuidePageFragment.this.countdownSeconds;
            message.sendToTarget();
        }

    }
}
