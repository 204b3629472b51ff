package com.zenlerel.core.widgets.fabric.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;

import com.zenlerel.core.activity.ActivityHolder;
import com.zenlerel.core.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FabricViewTest {

    /** A framework PNG stands in for the focus frame and the subscript. */
    static final int FRAME = android.R.drawable.star_big_on;

    public static class HostActivity extends BaseActivity {
        FabricButton first;
        FabricButton second;
        FabricLinearLayout row;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            row = new FabricLinearLayout(this);
            first = button();
            second = button();
            row.addView(first);
            row.addView(second);
            setContentView(row);
        }

        private FabricButton button() {
            FabricButton button = new FabricButton(this);
            button.setFocusable(true);
            button.setFocusVisible(true);
            button.setAutoDisplayFocus(true);
            button.setFocusResourceId(FRAME);
            return button;
        }
    }

    @Test
    public void focusFrameFollowsFocusAndDimsWhileTheActivityIsPaused() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        assertSame(activity, ActivityHolder.getInstance().getActiveActivity());

        assertTrue(activity.first.requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.first.isFocusShowing());
        assertFalse(activity.second.isFocusShowing());
        assertEquals(255, activity.first.getFocusAlpha());

        assertTrue(activity.second.requestFocus());
        assertFalse(activity.first.isFocusShowing());
        assertTrue(activity.second.isFocusShowing());

        controller.pause();
        assertEquals(80, activity.second.getFocusAlpha());
        assertEquals(null, ActivityHolder.getInstance().getActiveActivity());
        controller.resume();
        assertEquals(255, activity.second.getFocusAlpha());
        controller.pause().stop().destroy();
    }

    @Test
    public void frameStaysHiddenUnlessVisibleAndSubscriptShowsOnRequest() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.second.requestFocus();
        activity.first.setFocusVisible(false);
        assertTrue(activity.first.requestFocus());
        assertFalse(activity.first.isFocusShowing());

        // a manual request shows the frame even without auto display
        activity.second.setAutoDisplayFocus(false);
        activity.second.focusEventHandler(true);
        assertTrue(activity.second.isFocusShowing());
        activity.second.focusEventHandler(false);
        assertFalse(activity.second.isFocusShowing());

        activity.first.setSubscriptResourceId(FRAME);
        activity.first.setSubscriptSize(20, 20);
        activity.first.setSubscriptShow(true);
        assertTrue(activity.first.isSubscriptShowing());
        activity.first.setSubscriptShow(false);
        assertFalse(activity.first.isSubscriptShowing());
    }
}
