package com.almefen.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.almefen.baidu.command.CommandMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Text to command: the phrase table and what the screen does with each kind of command. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTextRulesTest {

    @BeforeClass
    public static void loopbackOnly() {
        System.setProperty(UdpVoiceController.HOST_PROPERTY, "127.0.0.1");
        // Free ports: other tests' screens may hold the usual ones.
        System.setProperty(UdpVoiceController.SCAN_PORT_PROPERTY, "0");
        System.setProperty(UdpVoiceController.PORT_PROPERTY, "0");
        System.setProperty("voice.report.host", stub.server.StubServer.start().baseUrl());
    }

    @Test
    public void lookupIsExactWithPinyinAsSecondTable() {
        assertEquals("{\"open_channel\":\"中央音乐\",\"ret\":\"OK\"}", CommandMap.lookup("中央十五套"));
        assertEquals("{\"video_navigation\":\"时尚韩风\",\"ret\":\"OK\"}", CommandMap.lookup("shi2 shang4 han2 feng1"));
        assertNull(CommandMap.lookup("中央十五套 "));
        // The later entry of a phrase put twice wins.
        assertTrue(CommandMap.lookup("我要看最新的少儿综艺").contains("android.intent.action.vst.children"));
    }

    @Test
    public void unknownOrEmptyTextReachesNoListener() {
        List<String> handled = new ArrayList<>();
        VoiceEngine.CommandListener listener = (context, json) -> handled.add(json);
        Context context = Robolectric.buildActivity(VoiceScreen.class).setup().get();

        assertFalse(VoiceEngine.dispatchText(context, "随便说一句", listener));
        assertFalse(VoiceEngine.dispatchText(context, "", listener));
        assertTrue(handled.isEmpty());
    }

    @Test
    public void heardTextIsReportedWithItsCommand() throws Exception {
        VoiceScreen screen = Robolectric.buildActivity(VoiceScreen.class).setup().get();

        VoiceEngine.dispatchText(screen, "换台", screen);
        java.util.Map<String, String> report = null;
        long end = System.currentTimeMillis() + 5000;
        while (report == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            synchronized (stub.server.ReportRoutes.VOICE_REPORTS) {
                for (java.util.Map<String, String> r : stub.server.ReportRoutes.VOICE_REPORTS) {
                    if ("换台".equals(r.get("msg"))) {
                        report = r;
                    }
                }
            }
        }

        // The parser from the server is not on this device, so the report says no command came of it.
        assertEquals("", report.get("explain"));
    }

    @Test
    public void muteKeepsTheVolumeAndRestoreBringsItBack() {
        VoiceScreen screen = Robolectric.buildActivity(VoiceScreen.class).setup().get();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);

        assertTrue(screen.handle(screen, "{\"voice_volume\":\"volume_silent\"}"));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertTrue(screen.handle(screen, "{\"voice_volume\":\"\"}"));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void seekAndRewindGoInMillisecondsBothWays() {
        VoiceScreen screen = Robolectric.buildActivity(VoiceScreen.class).setup().get();

        screen.handleVoiceInput(screen, "{\"operate\":\"fast_forward\",\"seek_relative_pos\":30}");
        screen.handleVoiceInput(screen, "{\"operate\":\"rewind\",\"seek_relative_pos\":10}");

        assertEquals("seek 30000", screen.calls.get(0));
        assertEquals("seek -10000", screen.calls.get(1));
    }
}
