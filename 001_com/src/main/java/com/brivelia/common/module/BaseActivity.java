/*
 * A base activity that gives every subclass the same window setup, analytics callbacks and a
 * broadcast that finishes it. onCreate adjusts the window before calling super, stores this
 * activity as Blur's current activity through a weak reference, and registers a receiver for the
 * kill-process action. onDestroy unregisters that receiver, and finish clears the Blur reference.
 * onResume and onPause forward to MobclickAgent, and onPause also drops every pending callback on
 * the activity's handler.
 */
package com.brivelia.common.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.almefen.baidu.VoiceHandleActivity;
import com.brivelia.dev.common.blur.Blur;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends VoiceHandleActivity {

    private long lastStopTime = Integer.MIN_VALUE;
    private java.util.Timer timer = null;
    /**
     * The handler is bound to the looper of the thread that creates the activity. onPause clears
     * all of its callbacks and messages.
     */
    private Handler _handler = new Handler();
    /**
     * Set in onCreate from Build.MODEL. When true, the keep-screen-on flag is not set. Any model
     * whose lowercased name contains "mi" counts, e.g. "XYZ Mini" becomes "xyz mini" and sets it.
     */
    public boolean isXiaomi = false;

    private KillProcessBroadcast killProcessReceiver = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The absolute difference between the two ScreenParameter ratios. At 0.15 or more the
        // window becomes title-less and full-size, e.g. ratios 1.0 and 0.8 give 0.2 and trigger
        // it.
        float screenRatio = Math.abs(ScreenParameter.getRatioX(getApplicationContext()) - ScreenParameter.getRatioY(getApplicationContext()));
        if (screenRatio >= 0.15f) {
            // requestWindowFeature must run before content is added, which is why this block comes
            // before super.onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams param = getWindow().getAttributes();
            param.height = WindowManager.LayoutParams.MATCH_PARENT;
            param.width = WindowManager.LayoutParams.MATCH_PARENT;
            param.alpha = 1.0f;
            param.gravity = Gravity.CENTER;
            param.dimAmount = 1.1f;
            getWindow().setAttributes(param);
        }
        if (!TextUtils.isEmpty(Build.MODEL))
            isXiaomi = (Build.MODEL.toLowerCase().contains("mi") ? true : false);
        if (!isXiaomi)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; finish clears it again.
        Blur.sCurrentActivity = new WeakReference<>(this);

        // The null check keeps at most one receiver registered per instance. It stays registered
        // until onDestroy.
        if (this.killProcessReceiver == null) {
            this.killProcessReceiver = new KillProcessBroadcast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brivelia.action.KILL_PROCESS");
            registerReceiver(killProcessReceiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    @Override
    protected void onPause() {
        _handler.removeCallbacksAndMessages(null);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Inner receiver tied to this activity. Each "com.brivelia.action.KILL_PROCESS" broadcast finishes
     * every instance that is still registered.
     */
    public class KillProcessBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // This finish is the enclosing activity's finish, reached through the inner
                // class's implicit reference to its outer instance.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        try {
            // This assumes the decor view is a FrameLayout. Any exception, a failed cast included,
            // is swallowed so teardown carries on.
            Utils.clearViewData((FrameLayout) getWindow().getDecorView());
        } catch (Exception e) {

        }
        try {
            // The field is nulled after unregistering so a repeat pass skips it. Exceptions are
            // ignored so that super.onDestroy is still reached.
            if (killProcessReceiver != null) {
                unregisterReceiver(killProcessReceiver);
                killProcessReceiver = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // This clears the shared Blur reference whichever activity it points to, not only when it
        // points to this one.
        if (Blur.sCurrentActivity != null) {
            Blur.sCurrentActivity.clear();
            Blur.sCurrentActivity = null;
        }
        super.finish();
    }
}
