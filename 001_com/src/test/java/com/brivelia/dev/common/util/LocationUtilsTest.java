package com.brivelia.dev.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;
import com.brivelia.dev.common.prefs.SettingPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationUtilsTest {

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    @Test
    public void theProvinceComesFromThePluginAndIsKept() throws Exception {
        // a location fetch an earlier test left running would cache the region in this test's settings
        java.lang.reflect.Field pool = BackgroundExecutor.class.getDeclaredField("executor");
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor executor = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
        for (long end = System.currentTimeMillis() + 5000; executor != null && executor.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        final AtomicBoolean loaded = new AtomicBoolean();

        // not cached yet: the default now, the listener once the plug-in answered
        assertEquals("北京", LocationUtils.getProvince(ctx, () -> loaded.set(true)));
        long end = System.currentTimeMillis() + 5000;
        while (!loaded.get() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        assertTrue(loaded.get());
        assertEquals("北京市", SettingPrefs.getString("region", null));
        assertEquals("电信", SettingPrefs.getString("isp", null));
        assertEquals("北京市", LocationUtils.getProvince(ctx));
    }
}
