/*
 * Hosts the first-run guide: onCreate shows GuidePageFragment in the guide layout, and any failure
 * there clears the is_show_bootpage preference and closes the activity. Every touch or key event
 * restarts an idle timer on timeoutHandler as message 1, and onDestroy drops all of its pending
 * work. On one install channel, the navigation and status bars are hidden in sticky immersive mode
 * before the layout is set.
 */
package com.brivelia.live;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.fragment.GuidePageFragment;
import com.xw.app.main.R;

public class GuidePageActivity extends FragmentActivity{

    /**
     * Posts and cancels message 1 as an inactivity timer; the GuideHandler is given this activity.
     */
    private Handler timeoutHandler = new GuideHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try {
            super.onCreate(savedInstanceState);
            // Called before setContentView so the layout is laid out with the fullscreen flags
            // already applied.
            hideSystemUiForChannel();
            setContentView(R.layout.activity_guide_page);
    		FragmentManager fm = getSupportFragmentManager();
    		FragmentTransaction ft = fm.beginTransaction();
    		GuidePageFragment guidePageFragment = new GuidePageFragment();
    		ft.replace(R.id.guide_page_layout, guidePageFragment);
    		ft.commit();
    	} catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // On any failure while building the screen, the guide preference is turned off before
            // finishing, so the broken guide is not shown as requested again.
            SettingPrefs.putBoolean("is_show_bootpage", false);
            finish();
    	}
    }

    @Override
    protected void onDestroy() {
    	// Clears both pending timer messages and posted runnables, so nothing reaches the handler
    	// after the activity is gone.
    	timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Removing first keeps at most one timer pending; each touch pushes the deadline to 12 s
    	// after the latest touch.
    	timeoutHandler.removeMessages(1);
    	timeoutHandler.sendEmptyMessageDelayed(1, 12000);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	timeoutHandler.removeMessages(1);
    	// Key input uses a shorter 2 s idle window than touch; e.g. a key press followed by 2 s of
    	// no input lets message 1 be delivered.
    	timeoutHandler.sendEmptyMessageDelayed(1, 2000);
        return super.dispatchKeyEvent(event);
    }
    
    final void hideSystemUiForChannel() {
        String channel = Utils.getUmengChannel(this);
        // Only this exact channel string gets immersive sticky mode; every other channel keeps the
        // normal system bars.
        if ("live_singleskyworth".equals(channel)) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
