package com.brivelia.dev.common.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.PluginRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StubVstAnalyticTest {

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    private static JSONObject posted(String action, String name) {
        for (JSONObject record : PluginRoutes.ANALYTICS) {
            if (action.equals(record.optString("action")) && name.equals(record.optString("name"))) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void anEventIsStoredAndPostedToTheAnalyticsServer() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        StubVstAnalytic.init(ctx);
        long end = System.currentTimeMillis() + 5000;
        while ("加载失败".equals(StubVstAnalytic.getVersion()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        StubVstAnalytic.onEvent(ctx, "click", new JSONObject().put("name", "CCTV-1").put("entry1", "频道列表"));

        JSONObject record = null;
        end = System.currentTimeMillis() + 5000;
        while ((record = posted("click", "CCTV-1")) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(record);
        assertEquals("频道列表", record.getString("entry"));
        assertEquals(0, record.getInt("pos"));
    }
}
