package com.brivelia.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The first-run guide: four pages flipped with UP/DOWN, a 15 s countdown, closed from the last page or by BACK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuidePageFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private GuidePageFragment guide;

    @Before
    public void showGuide() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(0x7f0fff01);
        activity.setContentView(root);
        guide = new GuidePageFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), guide).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        guide.viewFlipper.requestFocus();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void press(int keyCode) {
        guide.lastKeyTime = 0; // keys further apart than the 400 ms the guide ignores
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downWalksThePagesResettingTheCountdownAndAKeyOnTheLastPageClosesTheGuide() {
        guide.countdownSeconds = 9;
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, guide.viewFlipper.getDisplayedChild());
        assertEquals("15", guide.countdownText.getText().toString());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, guide.viewFlipper.getDisplayedChild());
        // UP on the first page stays there
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, guide.viewFlipper.getDisplayedChild());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(3, guide.viewFlipper.getDisplayedChild());
        assertFalse(activity.isFinishing());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOrTheCountdownRunningOutClosesTheGuide() {
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());

        close();
        showGuide();
        guide.handler.obtainMessage(-1).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
