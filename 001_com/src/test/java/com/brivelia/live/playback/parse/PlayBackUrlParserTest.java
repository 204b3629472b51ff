package com.brivelia.live.playback.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.playback.url.HuiboUrl;
import com.brivelia.player.Media.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** Catch-up: the plug-in's play list expanded into the segments of its m3u8, then seeking across them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayBackUrlParserTest {
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    /** A programme whose replay address is an m3u8 of three segments (10 s, 20 s, 5 s), written with CRLF line ends. */
    private static EpgItem pastProgramme() {
        String base = StubServer.start().baseUrl();
        StubServer.start().route("/screens-test/replay.m3u8", (ex, q) -> {
            String seg = base + "/screens-test/seg";
            String body = "#EXTM3U\r\n#EXT-X-TARGETDURATION:20\r\n"
                    + "#EXTINF:10\r\n" + seg + "1.ts\r\n"
                    + "#EXTINF:20.000,\r\n" + seg + "2.ts\r\n"
                    + "#EXTINF:5.5,\r\n" + seg + "3.ts\r\n#EXT-X-ENDLIST\r\n";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        EpgItem item = new EpgItem();
        item.title = "新闻联播";
        item.startTime = 1_700_000_000_000L;
        item.endTime = item.startTime + 1_800_000L;
        item.huiboUrl = "m3u8" + base.substring(4) + "/screens-test/replay.m3u8";
        item.hasHuibo = true;
        return item;
    }

    private HuiboUrl parse(EpgItem item, ArrayMap<EpgItem, HuiboUrl> cache) {
        new PlayBackUrlParser(item, cache, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(23, messages.get(0).what);
        return (HuiboUrl) messages.get(0).obj;
    }

    @Test
    public void aPastProgrammesPlaylistBecomesItsSegmentsInOrderAndSeekCrossesThem() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        EpgItem item = pastProgramme();
        ArrayMap<EpgItem, HuiboUrl> cache = new ArrayMap<>();

        HuiboUrl url = parse(item, cache);

        String seg = StubServer.start().baseUrl() + "/screens-test/seg";
        assertArrayEquals(new String[]{seg + "1.ts", seg + "2.ts", seg + "3.ts"}, url.urls);
        assertArrayEquals(new long[]{10_000, 20_000, 5_000}, url.durations);
        assertEquals(35_000, url.totalDuration);
        assertSame(url, cache.get(item));
        assertEquals(seg + "1.ts", url.nextUrl());

        // 15 s in lies 5 s into the second segment: the owner is told to switch to it
        final List<Integer> seeks = new ArrayList<>();
        VideoPlayer player = (VideoPlayer) Proxy.newProxyInstance(VideoPlayer.class.getClassLoader(),
                new Class<?>[]{VideoPlayer.class}, (p, m, args) -> {
                    if ("seekTo".equals(m.getName())) {
                        seeks.add(((Number) args[0]).intValue());
                    }
                    return null;
                });
        messages.clear();
        assertTrue(url.seek(15_000, player, handler));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, messages.get(0).what);
        assertEquals(5_000, messages.get(0).arg1);
        assertEquals(seg + "2.ts", messages.get(0).obj);
        assertEquals(1, url.currentIndex);
        // within the segment now playing, the player seeks itself
        assertTrue(url.seek(12_000, player, handler));
        assertEquals(2_000, (int) seeks.get(0));
        // past the end: nothing found
        assertTrue(!url.seek(40_000, player, handler));
    }

    @Test
    public void withoutThePlugInTheOwnerIsToldThereIsNoCatchUp() {
        EpgItem item = new EpgItem();
        item.huiboUrl = "http://127.0.0.1/replay";
        assertNull(parse(item, new ArrayMap<EpgItem, HuiboUrl>()));
    }
}
