package com.brivelia.dev.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastTest {

    @Test
    public void aNewMessageReplacesTheOneOnScreen() {
        Toast.makeText(RuntimeEnvironment.getApplication(), "已收藏").show();
        Toast.makeText(RuntimeEnvironment.getApplication(), "已取消收藏").show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ShadowToast.shownToastCount());
        android.widget.Toast shown = ShadowToast.getLatestToast();
        assertTrue(shown.getView() instanceof com.brivelia.autofitviews.TextView);
        assertEquals("已取消收藏", ((TextView) shown.getView()).getText().toString());
        assertTrue(shadowOf(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0)).isCancelled());
    }
}
