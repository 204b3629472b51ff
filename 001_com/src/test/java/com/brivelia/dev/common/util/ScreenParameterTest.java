package com.brivelia.dev.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ScreenParameterTest {

    @Test
    public void sizesDesignedFor1280x720FitTheScreen() {
        Context ctx = RuntimeEnvironment.getApplication();

        assertEquals(1920, ScreenParameter.getScreenWidth(ctx));
        assertEquals(1920, ScreenParameter.getFitSize(ctx, 1280));
        assertEquals(60, ScreenParameter.getFitWidth(ctx, 40));
        assertEquals(540, ScreenParameter.getFitHeight(ctx, 360));
        assertEquals(45, ScreenAdapter.scaleHorizontal(ctx, 30));
        assertEquals(36, ScreenAdapter.scaleVertical(ctx, 24));
    }
}
