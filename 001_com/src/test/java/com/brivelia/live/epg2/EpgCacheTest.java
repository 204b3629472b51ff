package com.brivelia.live.epg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Programmes fetched through the plug-in from the stub server, cached per channel and day, found by time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpgCacheTest {
    private static final String DAY = "20261215";
    private Context ctx;
    private final List<Message> loaded = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loaded.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    private static Channel channel(String vid) {
        Channel c = new Channel();
        c.vid = vid;
        c.name = "CCTV-" + vid;
        c.hasEpg = true;
        return c;
    }

    /** Beijing wall-clock time of DAY. */
    private static long at(String hhmmss) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.parse(DAY + " " + hhmmss).getTime();
    }

    private EpgCache loadDay(Channel c) {
        EpgCache cache = EpgCache.getInstance(ctx, handler);
        cache.createFetchTask(c, DAY).run();
        shadowOf(Looper.getMainLooper()).idle();
        return cache;
    }

    @Test
    public void aFetchedDayIsCachedAndTheOwnerToldWithTheDayAndChannel() throws Exception {
        Channel c = channel("1");
        EpgCache cache = loadDay(c);

        assertEquals(1, loaded.size());
        assertEquals(32, loaded.get(0).what);
        assertEquals(Integer.parseInt(DAY), loaded.get(0).arg1);
        assertSame(c, loaded.get(0).obj);
        ArrayList<EpgItem> list = cache.getEpgList(c, DAY);
        assertEquals(8, list.size());
        assertEquals("新闻联播", cache.getEpgAt(c, DAY, at("19:10:00")).title);
        assertEquals(at("19:00:00"), cache.getEpgAt(c, DAY, at("19:10:00")).startTime);
    }

    @Test
    public void timeMatchingTakesTheLaterProgrammeAtABoundaryAndNothingInAGapOrAnotherDay() throws Exception {
        Channel c = channel("2");
        EpgCache cache = loadDay(c);

        // 19:00:00 is both the end of 下午剧场 and the start of 新闻联播: the later one is on air.
        assertEquals("新闻联播", cache.getEpgAt(c, DAY, at("19:00:00")).title);
        assertEquals("下午剧场", cache.getEpgAt(c, DAY, at("18:59:59")).title);
        // the last programme ends at 23:59:00
        assertNull(cache.getEpgAt(c, DAY, at("23:59:30")));
        // another day of the same channel was never fetched
        assertNull(cache.getEpgAt(c, "20261216", at("19:10:00")));
        // time-keyed lookup finds the day from the time itself
        assertEquals("黄金剧场", cache.getEpgAt(at("20:00:00"), c).title);
    }

    @Test
    public void aChannelReplaySourceReplacesEveryProgrammesUrlAndAChannelWithoutEpgIsNotFetched() throws Exception {
        Channel c = channel("3");
        c.hasHuiboList = true;
        c.epgHuiboSource = "http://127.0.0.1/replay/3";
        for (EpgItem item : EpgParser.parse(c, DAY)) {
            assertEquals("http://127.0.0.1/replay/3", item.huiboUrl);
        }

        Channel none = channel("4");
        none.hasEpg = false;
        assertNull(EpgParser.parse(none, DAY));
        EpgCache cache = loadDay(none);
        assertNull(cache.getEpgList(none, DAY));
        assertTrue(loaded.isEmpty());
    }
}
