package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.net.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.server.AdRoutes;
import stub.server.LiveRoutes;
import stub.server.StubServer;

/** The launcher on a TV with Wi-Fi: the start image (after the splash-ad rules from /api/live_ad), then the live screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private ActivityController<LauncherActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(app);
        ComponentContext.setApplication(app);
        HttpManager.getInstance();
        String base = StubServer.start().baseUrl();
        for (String key : new String[]{"s_live", "s_down", "s_log", "s_share", "s_domain"}) {
            SettingPrefs.putString(key, base);
        }
        DomainConfig.init(null);
        // no source-timeout watchdog (a real-time timer thread that outlives the test and changes the channel)
        SettingPrefs.putBoolean("auto_change_source", false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        com.brivelia.live.db.MainLiveDBHelperTest.forgetContext();
    }

    private Intent next(long millis) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        VstLiveActivityTest.waitUntil(() -> {
            Intent i = app.getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(VstLiveActivity.class.getName()))) {
                i = app.getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        }, millis);
        return next[0];
    }

    @Test
    public void theStartImageLeadsToTheLiveScreen() throws Exception {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();

        Intent live = next(10000);

        assertNotNull(live);
        assertNull(live.getStringExtra("vid"));
    }

    @Test
    public void okOnTheStartImageJumpsToTheShopChannel() throws Exception {
        SettingPrefs.putInt("shop_channel_vid", 10301);
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        VstLiveActivityTest.waitUntil(() -> "xiaowei".equals(controller.get().currentAdType), 5000);

        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent live = next(3000);

        assertNotNull(live);
        assertEquals("10301", live.getStringExtra("vid"));
    }

    @Test
    public void theSplashAdIsAskedForOnlyWhereItsRulesAllowTheBox() throws Exception {
        int asked = AdRoutes.requests();
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertNotNull(next(10000));
        // the default rules leave every list open
        assertEquals(asked + 1, AdRoutes.requests());
        controller.pause().stop().destroy();

        LiveRoutes.useAdRules("live_ad_other_boxes.json");
        try {
            controller = Robolectric.buildActivity(LauncherActivity.class).setup();
            assertNotNull(next(10000));
            // this box (Build.MODEL) is not on the rule's list: no ad is asked for, the start image shows instead
            assertEquals(asked + 1, AdRoutes.requests());
        } finally {
            LiveRoutes.useAdRules(null);
        }
    }
}
