package com.brivelia.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.setting.SettingViewTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.ReportRoutes;

/** The feedback page's log upload: the collected log goes to the log server (s_log) and its ticket number comes back. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private ActivityController<VstLiveActivity> controller;

    @Before
    public void setUp() {
        SettingViewTest.prepareLiveScreen();
    }

    @After
    public void tearDown() throws Exception {
        SettingViewTest.closeLiveScreen(controller);
    }

    @Test
    public void theFeedbackLogReachesTheLogServerAndGetsATicketNumber() throws Exception {
        controller = Robolectric.buildActivity(VstLiveActivity.class).setup();
        LogCollector collector = LogCollector.init(controller.get(), 600000);
        collector.start();
        int before = ReportRoutes.LOG_REPORTS.size();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> result = new AtomicReference<>();
        collector.sendLog("无法播放", new LogCollector.LogSendCallback() {
            @Override
            public void onSuccess(String num) {
                result.set("ok " + num);
                done.countDown();
            }

            @Override
            public void onError(String msg) {
                result.set("error " + msg);
                done.countDown();
            }
        });
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("ok " + (before + 1), result.get());
        assertTrue(ReportRoutes.LOG_REPORTS.get(before).get("log").startsWith("无法播放\n"));
        assertEquals("无法播放", ReportRoutes.LOG_REPORTS.get(before).get("type"));
    }
}
