package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.live.exit.ExitDialog;
import com.brivelia.net.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.LiveRoutes;
import stub.server.StubServer;

/**
 * The live screen against the stub server: the channel list comes from list.vst, the first channel plays through
 * VideoView and the system player, keys change the channel, a failing source falls back, BACK opens the exit screen.
 * The test does what Application.onCreate does for these jobs (context, HTTP client, server domains).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VstLiveActivityTest {

    /** The stream addresses the system player was given, in order. */
    private final List<String> played = new CopyOnWriteArrayList<>();
    private ActivityController<VstLiveActivity> controller;
    private String base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(app);
        ComponentContext.setApplication(app);
        HttpManager.getInstance();
        // as at a fresh start: no plug-in loaded and no channel-list helper yet (an earlier test's ones read that
        // test's settings and files, so the list was there before this test's location)
        SoManagerUtil.stopSoServer();
        java.lang.reflect.Field helper = com.brivelia.live.db.MainLiveDBHelper.class.getDeclaredField("sINSTANCES");
        helper.setAccessible(true);
        helper.set(null, null);
        base = StubServer.start().baseUrl();
        for (String key : new String[]{"s_live", "s_down", "s_log", "s_share", "s_domain"}) {
            SettingPrefs.putString(key, base);
        }
        SettingPrefs.putBoolean("is_show_bootpage", false);
        // ads are not this test's subject (and their SDK manager is a process-wide singleton)
        ComponentContext.mIsAdEnable = false;
        // no source-timeout watchdogs (real-time timer threads) in these tests
        SettingPrefs.putBoolean("auto_change_source", false);
        DomainConfig.init(null);
        // the stub server's streams play for an hour; a "broken" one fails half a second after it starts
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String url = Start.Run.url(ds);
            played.add(url);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600_000, 100);
            if (url.contains("broken")) {
                info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
            }
            return info;
        });
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ComponentContext.mIsAdEnable = true;
        com.brivelia.live.db.MainLiveDBHelperTest.forgetContext();
    }

    /** Runs the main looper (and the clock the app's delayed messages wait on) until done, at most millis. */
    static void waitUntil(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void key(VstLiveActivity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private String last() {
        return played.isEmpty() ? "" : played.get(played.size() - 1);
    }

    private VstLiveActivity playing() throws Exception {
        controller = Robolectric.buildActivity(VstLiveActivity.class).setup();
        waitUntil(() -> !played.isEmpty(), 15000);
        return controller.get();
    }

    @Test
    public void theFirstChannelOfTheServersListPlays() throws Exception {
        playing();

        assertEquals(base + "/stream/cctv1.m3u8", played.get(0));
    }

    @Test
    public void downGoesToTheNeighbourChannelAndDigitsToThatNumber() throws Exception {
        VstLiveActivity activity = playing();

        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        waitUntil(() -> played.size() > 1, 8000);
        // the previous channel, wrapping to the end of "全部频道" (the shop channel is kept out of it by vst_hide;
        // which local channel ends it depends on the area filter)
        assertTrue(last(), last().endsWith("/stream/shnews.m3u8") || last().endsWith("/stream/bjnews.m3u8"));

        key(activity, KeyEvent.KEYCODE_1);
        key(activity, KeyEvent.KEYCODE_0);
        key(activity, KeyEvent.KEYCODE_1);
        waitUntil(() -> last().endsWith("/hunan.m3u8"), 8000);
        assertEquals(base + "/stream/hunan.m3u8", last());
    }

    @Test
    public void aFailingSourceIsRetriedThenTheNextSourcePlaysAndTheErrorIsReported() throws Exception {
        VstLiveActivity activity = playing();
        int reports = LiveRoutes.errorReports().size();

        key(activity, KeyEvent.KEYCODE_2);
        waitUntil(() -> last().endsWith("/cctv2.m3u8"), 15000);

        assertEquals(base + "/stream/cctv2.m3u8", last());
        assertTrue(played.toString(), played.contains(base + "/stream/broken.m3u8"));
        List<Map<String, String>> sent = LiveRoutes.errorReports();
        assertTrue(sent.toString(), sent.size() > reports);
        Map<String, String> report = sent.get(sent.size() - 1);
        assertEquals("10002", report.get("vid"));
        assertEquals(base + "/stream/broken.m3u8", report.get("url"));
    }

    @Test
    public void backClosesTheProgramBarThenShowsTheExitScreen() throws Exception {
        VstLiveActivity activity = playing();

        for (int i = 0; i < 3 && ShadowDialog.getLatestDialog() == null; i++) {
            key(activity, KeyEvent.KEYCODE_BACK);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ExitDialog && dialog.isShowing());
    }

    @Test
    public void theStartChannelIsTheAskedOneElseTheLastPlayed() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), VstLiveActivity.class)
                .putExtra("vid", "10101");
        controller = Robolectric.buildActivity(VstLiveActivity.class, intent).setup();
        waitUntil(() -> !played.isEmpty(), 15000);
        assertEquals(base + "/stream/hunan.m3u8", played.get(0));
        // the channel is recorded once it is prepared
        waitUntil(() -> false, 1000);
        controller.pause().stop().destroy();
        played.clear();

        controller = Robolectric.buildActivity(VstLiveActivity.class).setup();
        waitUntil(() -> !played.isEmpty(), 15000);
        assertEquals(base + "/stream/hunan.m3u8", played.get(0));
    }

    @Test
    public void aChannelWhoseSavedSourceIsGoneStartsOnTheSourceOfTheLastChosenQuality() throws Exception {
        // the source saved for CCTV-1 no longer is one of its sources; the last chosen quality was "hd"
        SettingPrefs.putString("10001", base + "/stream/cctv1_old.m3u8");
        SettingPrefs.putString("last_live_quality", "hd");

        playing();

        assertEquals(base + "/stream/cctv1_hd.m3u8", played.get(0));
    }
}
