package com.report;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;
import com.brivelia.dev.common.analytic.StubVstAnalytic;
import com.brivelia.live.db.Channel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.PluginRoutes;

/** A click on a channel, as the live screen reports it, reaches the analytics server (the stub server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportHelperTest {

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    @Test
    public void channelClickIsSentToTheAnalyticsServer() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        StubVstAnalytic.init(ctx);
        long end = System.currentTimeMillis() + 5000;
        while ("加载失败".equals(StubVstAnalytic.getVersion()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Channel channel = new Channel();
        channel.vid = "cctv5";
        channel.name = "CCTV-5 体育";

        ReportHelper.reportClick(ctx, "频道列表", "频道列表", channel);

        JSONObject record = null;
        end = System.currentTimeMillis() + 5000;
        while (record == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            for (JSONObject r : PluginRoutes.ANALYTICS) {
                if ("click".equals(r.optString("action")) && "CCTV-5 体育".equals(r.optString("name"))) {
                    record = r;
                }
            }
        }
        assertNotNull(record);
        assertTrue(record.getString("entry").startsWith("频道列表"));
    }
}
