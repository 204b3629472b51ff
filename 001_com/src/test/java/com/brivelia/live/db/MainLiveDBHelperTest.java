package com.brivelia.live.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.net.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The channel list: downloaded from the stub server's list.vst into files/live.db and read back. */
@RunWith(RobolectricTestRunner.class)
public class MainLiveDBHelperTest {

    private Context app;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(app);
        base = StubServer.start().baseUrl();
        for (String key : new String[]{"s_live", "s_down", "s_log", "s_share", "s_domain"}) {
            SettingPrefs.putString(key, base);
        }
        HttpManager.getInstance(); // as Application.onCreate does first
        DomainConfig.init(null);
        // the helper is a process-wide singleton; each test starts from a fresh one on this test's files
        Field instance = MainLiveDBHelper.class.getDeclaredField("sINSTANCES");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        ComponentContext.Package_Code = "xw";
        forgetContext();
    }

    /** Leaves no stale application behind in the process-wide context holder for the next test class. */
    public static void forgetContext() throws Exception {
        for (String name : new String[]{"context", "application"}) {
            java.lang.reflect.Field field = com.brivelia.dev.common.base.AppContext.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static List<String> vids(List<Channel> channels) {
        List<String> out = new ArrayList<>();
        for (Channel c : channels) {
            out.add(c.vid);
        }
        return out;
    }

    private static List<String> names(List<LiveType> types) {
        List<String> out = new ArrayList<>();
        for (LiveType t : types) {
            out.add(t.name);
        }
        return out;
    }

    @Test
    public void channelListIsDownloadedFromTheServerAndRead() {
        MainLiveDBHelper helper = MainLiveDBHelper.getInstance(app);

        assertTrue(helper.init());
        assertTrue(new File(MainLiveDBHelper.getDBPath(app)).isFile());
        assertTrue(new File(MainLiveDBHelper.getDBPath(app, true)).isFile());
        ArrayList<Channel> channels = helper.getLocalChannels();
        // in vst_sort order; the other package's channel and the one with vst_status 0 are left out
        assertEquals(java.util.Arrays.asList("10001", "10002", "10003", "10101", "10102", "10201", "10202", "10301", "10601"), vids(channels));
        Channel cctv1 = channels.get(0);
        assertEquals("CCTV-1 综合", cctv1.name);
        assertEquals(1, cctv1.typeId);
        assertArrayEquals(new String[]{base + "/stream/cctv1.m3u8", base + "/stream/cctv1_hd.m3u8"}, cctv1.urls);
        assertArrayEquals(new String[]{base + "/ts/cctv1.m3u8"}, cctv1.sources);
        assertTrue(cctv1.hasEpg && cctv1.hasHuiboList);
        assertEquals(java.util.Arrays.asList("央视频道", "高清频道", "C"), names(cctv1.types));
        assertEquals("北京", channels.get(5).includeAreas);
        assertEquals(1, channels.get(7).index);

        ArrayList<LiveType> types = helper.getChannelTypes();
        assertEquals(java.util.Arrays.asList("央视频道", "卫视频道", "地方频道", "购物频道", "轮播频道"), names(types));
        assertEquals(java.util.Arrays.asList("10102", "10101"), types.get(1).vids);
        helper.close();
    }

    @Test
    public void anotherPackageCodeGetsOnlyItsOwnChannelsAndTypesAndAnUpToDateListIsKept() {
        MainLiveDBHelper helper = MainLiveDBHelper.getInstance(app);
        assertTrue(helper.init());
        helper.close();
        long written = new File(MainLiveDBHelper.getDBPath(app)).lastModified();

        ComponentContext.Package_Code = "ab";
        // the stored list has the server's version, so the server sends nothing and the file stays
        assertTrue(helper.init());
        assertEquals(written, new File(MainLiveDBHelper.getDBPath(app)).lastModified());
        assertEquals(java.util.Collections.singletonList("10401"), vids(helper.getLocalChannels()));
        assertEquals(java.util.Collections.singletonList("其他包分类"), names(helper.getChannelTypes()));
        helper.close();
    }
}
