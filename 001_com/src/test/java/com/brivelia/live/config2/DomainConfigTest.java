package com.brivelia.live.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.net.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

/** The server domains: stored ones first, then every domain of the domain list, kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class DomainConfigTest {

    /** Leaves no stale application behind in the process-wide context holder for the next test class. */
    static void forgetContext() throws Exception {
        for (String name : new String[]{"context", "application"}) {
            java.lang.reflect.Field field = com.brivelia.dev.common.base.AppContext.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @org.junit.After
    public void tearDown() throws Exception {
        forgetContext();
    }

    @Test
    public void everyDomainOfTheListReplacesTheStoredOneAndIsSaved() throws Exception {
        ComponentContext.setContext(RuntimeEnvironment.getApplication());
        HttpManager.getInstance(); // as Application.onCreate does first
        String base = StubServer.start().baseUrl();
        SettingPrefs.putString("s_domain", base);
        CountDownLatch done = new CountDownLatch(1);

        DomainConfig.init(done::countDown);
        // the stored (here default) domains hold until the list arrives
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(base, DomainConfig.getLiveUrl());
        assertEquals(base, DomainConfig.getDownUrl());
        assertEquals(base, DomainConfig.shareUrl);
        assertEquals(base, DomainConfig.logUrl);
        assertEquals(base + "/config.json", DomainConfig.getConfigUrl());
        for (String key : new String[]{"s_live", "s_down", "s_share", "s_log"}) {
            assertEquals(base, SettingPrefs.getString2(key, null));
        }
    }
}
