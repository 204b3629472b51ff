package com.brivelia.dev.common.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;

import com.brivelia.dev.common.analytics.AnalyticInfo;
import com.brivelia.dev.common.analytics.VstAnalyticDb;
import com.brivelia.dev.common.prefs.SettingPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stub.server.PluginRoutes;
import stub.server.ReportRoutes;
import stub.server.StubServer;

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

    @Test
    public void aStoredEventKeepsItsIspWhenReadBack() {
        VstAnalyticDb db = new VstAnalyticDb(org.robolectric.RuntimeEnvironment.getApplication());
        AnalyticInfo info = new AnalyticInfo();
        info.setAction("click");
        info.setIsp("telecom");
        db.insert(info);

        assertEquals("telecom", db.getRecordByAction("click").get(0).getIsp());
    }

    @Test
    public void theRunReportOfTheStartReachesTheReportServer() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        SettingPrefs.putString("s_data", StubServer.start().baseUrl());
        int before = ReportRoutes.RUN_REPORTS.size();

        AlwayAnalytic.start(ctx);

        Map<String, String> report = null;
        long end = System.currentTimeMillis() + 5000;
        while (report == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            synchronized (ReportRoutes.RUN_REPORTS) {
                for (Map<String, String> r : ReportRoutes.RUN_REPORTS.subList(before, ReportRoutes.RUN_REPORTS.size())) {
                    if ("1".equals(r.get("Msgtype"))) {
                        report = r;
                    }
                }
            }
        }
        assertNotNull(report);
        assertEquals("ExampleTV", report.get("license"));
    }
}
