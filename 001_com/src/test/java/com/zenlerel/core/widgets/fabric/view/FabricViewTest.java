package com.zenlerel.core.widgets.fabric.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

    @Test
    public void aDisabledButtonFromALayoutIsBuilt() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FabricButton button = new FabricButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.enabled, "false").build());
        assertFalse(button.isEnabled());
    }

    @Test
    public void layoutDrawsItsLaceAndForegroundAndASelectedChildShowsItsFrame() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FabricRelativeLayout card = new FabricRelativeLayout(activity);
        card.setLaceResourceId(FRAME);
        card.setLaceVisible(true);
        card.getForegroundView().setImageResource(FRAME);
        card.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 200, 100);

        card.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        assertTrue(card.isLaceShowing());
        assertEquals(1, card.getChildCount());
        assertSame(card.getForegroundView(), card.getChildAt(0));

        // in a focused row, a child whose cause is "selected" shows its frame while selected
        activity.row.setFocusable(true);
        activity.row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        activity.first.setFocusCause(ViewLayerWrapper.FocusCause.selected);
        assertTrue(activity.row.requestFocus());
        activity.first.setSelected(true);
        assertTrue(activity.first.isFocusShowing());
        activity.first.setSelected(false);
        assertFalse(activity.first.isFocusShowing());
    }
}
