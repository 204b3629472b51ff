/*
 * Base screen that hides the system bars for one build channel and re-hides them after input goes
 * idle. Touch and key events restart a delayed message to ActivityHandler, which calls back into
 * applyImmersiveMode. Subclasses opt into connectivity broadcasts by overriding
 * needsNetworkListener; the receiver is registered in onResume and removed in onPause. Analytics
 * resume and pause calls are made around the platform lifecycle calls.
 */
package com.brivelia.live.base;

import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brivelia.dev.common.http.NetListnerReceiver;
import com.brivelia.dev.common.util.AnalyticsHelper;
import com.brivelia.dev.common.util.Utils;

public class BaseActivity extends com.brivelia.common.module.BaseActivity implements NetListnerReceiver.ConnectionListener {

    private static Rect emptyRect = new Rect(0, 0, 0, 0);
    private NetListnerReceiver networkReceiver = null;
    private Handler hideHandler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveMode();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch cancels the pending re-hide and schedules a new one, so the bars are hidden
        // again 12 seconds after the last touch.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 12000);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key input uses a shorter 2-second delay than touch, so the bars come back quickly after
        // remote-control use.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 2000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * 隐藏虚拟按键
     */
    void applyImmersiveMode() {
        // Only one specific channel string gets the immersive flags; on every other channel this
        // method does nothing.
        if ("live_singleskyworth".equals(Utils.getUmengChannel(this))) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION		// hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Defaults to false, so no connectivity receiver is registered unless a subclass returns true.
     */
    protected boolean needsNetworkListener() {
        return false;
    }

    @Override
    protected void onResume() {
        // A new receiver is created on each resume, and onPause drops it, so at most one is
        // registered at a time.
        if (needsNetworkListener()) {
            networkReceiver = new NetListnerReceiver(getApplicationContext(), this);
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        AnalyticsHelper.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            if (needsNetworkListener()) {
                try {
                    // Failures while unregistering are ignored, and the reference is still
                    // cleared.
                    unregisterReceiver(networkReceiver);
                } catch (Exception e) {
                }
                networkReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending re-hide message so the handler does not call into a destroyed
        // activity.
        hideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConnectionChanged(boolean hasConnection) {

    }
}
