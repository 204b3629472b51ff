package com.zenlerel.core.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.pm.iml.ProviderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ParameterManagerTest {

    @Test
    public void initFetchesTheDomainsFromTheConfigServerAndServesThemByName() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("tv_domain", Context.MODE_PRIVATE).edit()
                .putString(ProviderHelper.Params.PLATFORM_TMS_DOMAIN, StubServer.start().baseUrl() + "/")
                .commit();

        // no parameter provider on this device, so the domain processor serves the keys
        BaseApplication.init(app, "com.zenlerel.upgrade");
        ParameterManager pm = ParameterManager.getInstance();
        long end = System.currentTimeMillis() + 10000;
        while (pm.getString("cmsdomain").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("http://127.0.0.1/cms/", pm.getString("cmsdomain"));
        assertEquals(30, pm.getInt("timeout", 5));
        assertEquals("listed but not sent", "fallback", pm.getString("bmsdomain", "fallback"));
        assertEquals("not a domain key", "", pm.getString("platform_model"));
        assertFalse("domains are read-only", pm.putString("cmsdomain", "http://127.0.0.1/other/"));
        assertFalse(pm.delete("cmsdomain"));
    }
}
