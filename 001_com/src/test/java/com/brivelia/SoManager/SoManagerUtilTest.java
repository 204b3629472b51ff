package com.brivelia.SoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoManagerUtilTest {

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    @Test
    public void startLoadsThePluginAndCallsBackOnTheMainThreadWithTheServerClock() throws InterruptedException {
        Context ctx = StubPlugin.pointAtStubServer();
        final AtomicBoolean ready = new AtomicBoolean();
        final boolean[] onMain = new boolean[1];
        SoManagerUtil.startSoServer(ctx, new SoManagerUtil.InitCallback() {
            @Override
            public void onInit() {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                ready.set(true);
            }
        });

        assertTrue(StubPlugin.idleUntil(ready, 5000));
        assertTrue(onMain[0]);
        assertNotNull(SoManagerUtil.sSoManObj);
        assertTrue(Math.abs(SoManagerUtil.getServerTime() - System.currentTimeMillis()) < 2000);
        // a second start finds it loaded and calls back at once
        final AtomicBoolean again = new AtomicBoolean();
        SoManagerUtil.startSoServer(ctx, () -> again.set(true));
        assertTrue(StubPlugin.idleUntil(again, 1000));
    }

    @Test
    public void withoutThePluginEveryCallFallsBack() {
        long before = System.currentTimeMillis();
        long time = SoManagerUtil.getServerTime();

        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals("{}", SoManagerUtil.getStubConfigData());
        assertNull(SoManagerUtil.getLocationInfo());
        assertFalse(SoManagerUtil.hideType(1));
        assertEquals(-1, SoManagerUtil.getPlayType());
    }

    @Test
    public void withoutNetworkItToastsAndStillCallsBackWithNothingLoaded() throws InterruptedException {
        Context ctx = StubPlugin.pointAtStubServer();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        final AtomicBoolean called = new AtomicBoolean();

        SoManagerUtil.startSoServer(ctx, new SoManagerUtil.Callback() {
            @Override
            public void onReady() {
                called.set(true);
            }
        });

        assertTrue(StubPlugin.idleUntil(called, 1000));
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
        assertNull(SoManagerUtil.sSoManObj);
    }
}
