package com.brivelia.player.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.brivelia.appcommon.SoLoader;
import com.brivelia.dev.common.base.AppContext;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.player.Media.ijk.PlayerLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    private static final String STREAM = "http://127.0.0.1:1/live/1.m3u8";
    private static final String SHORT = "http://127.0.0.1:1/playback/short.mp4";

    /** The plug-in's answer to the ijk download request, as PluginBridge calls it by name. */
    public static final class IjkPlugin {
        static String answer;

        public String getPlayerCodesDownUrl(String version) {
            return answer;
        }
    }

    private final List<String> events = new ArrayList<>();
    private final AtomicReference<ShadowMediaPlayer> shadow = new AtomicReference<>();
    private VideoView videoView;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> DataSource.toDataSource(STREAM).equals(source)
                ? new ShadowMediaPlayer.MediaInfo(600000, 0)
                : DataSource.toDataSource(SHORT).equals(source) ? new ShadowMediaPlayer.MediaInfo(2000, 0) : null);
        ShadowMediaPlayer.setCreateListener((player, shadowPlayer) -> shadow.set(shadowPlayer));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new VideoView(activity, (AttributeSet) null);
        activity.setContentView(videoView);
        videoView.setOnPreparedListener(player -> events.add("prepared"));
        videoView.setOnErrorListener((player, what, extra) -> events.add("error " + what + " " + extra));
        videoView.setOnCompletionListener(player -> events.add("completed"));
    }

    /** The player works on its own thread and reports on the main one: wait (bounded) for that. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void playsAStreamThroughMediaPlayerAndReportsPreparedThenAnError() throws Exception {
        assertTrue(videoView.getMediaPlayer() instanceof TVideoView);
        videoView.setVideoPath(STREAM, null);
        await(() -> events.contains("prepared"));
        assertEquals(600000, videoView.getVideoDuration());
        assertTrue(videoView.isPlaybackState());

        videoView.start();
        await(videoView::isPlaying);

        // this view's own player (a player of an earlier test may still be made on its thread)
        java.lang.reflect.Field own = HardwarePlayer.class.getDeclaredField("mediaPlayer");
        own.setAccessible(true);
        ShadowMediaPlayer ownShadow = org.robolectric.shadow.api.Shadow.extract(own.get(((TVideoView) videoView.getMediaPlayer()).player));
        ownShadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        await(() -> events.contains("error 1 -1004"));
        assertEquals(-1, videoView.getCurrentState());
    }

    @Test
    public void aShortStreamReportsCompletion() throws Exception {
        videoView.setVideoPath(SHORT, null);
        await(() -> events.contains("prepared"));
        videoView.start();
        await(videoView::isPlaying);
        await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return events.contains("completed");
        });
        assertEquals(5, videoView.getCurrentState());
    }

    @Test
    public void softDecodeFallsBackToHardwareAndTheSwitchReplaysTheStream() throws Exception {
        videoView.setVideoPath(STREAM, null);
        await(() -> events.contains("prepared"));
        events.clear();

        // The ijk library is not installed, so the soft decoder choice stays on MediaPlayer.
        videoView.setDecodeType(101);
        assertTrue(videoView.getMediaPlayer() instanceof TVideoView);
        assertEquals(100, videoView.getmDecodeType());
        await(() -> events.contains("prepared"));
    }

    @Test
    public void goingToTheBackgroundWithOnlyTheOttPlayerKeepsNothing() {
        Utils.getSharedPreferences(videoView.getContext(), "media").edit().putInt("player_decoder", 103).commit();
        VideoView ottOnly = new VideoView(videoView.getContext(), (AttributeSet) null);
        assertTrue(ottOnly.getMediaPlayer() instanceof LivePPVideo);
        ottOnly.enterBackground();
        assertNull(MediaPlayerService.getCurrentPlayer());
        assertFalse(ottOnly.isPlaybackState());
    }

    @Test
    public void askingTheDecoderOfTheOttPlayerKeepsTheSwitchToHardware() {
        Utils.getSharedPreferences(videoView.getContext(), "media").edit().putInt("player_decoder", 103).commit();
        VideoView ottOnly = new VideoView(videoView.getContext(), (AttributeSet) null);
        assertEquals(100, ottOnly.getDecodeType());
        ottOnly.setDecodeType(100);
        assertTrue(ottOnly.getMediaPlayer() instanceof TVideoView);
    }

    @Test
    public void aCorruptP2pLibraryDoesNotStopTheP2pStart() throws Exception {
        java.io.File so = java.io.File.createTempFile("libtvcore", ".so");
        so.deleteOnExit();
        java.nio.file.Files.write(so.toPath(), "not a library".getBytes("UTF-8"));
        videoView.mSoPath = so.getPath();
        new PlayUrlTask(videoView, "", "tvbus://1").run();
        assertNotNull(videoView.mTvCore);
    }

    @Test
    public void aStreamWithNoMediaStaysIdleAndReportsNothing() throws Exception {
        videoView.setVideoPath("http://127.0.0.1:1/live/missing.m3u8", null);
        await(() -> shadow.get() != null);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
        assertEquals(false, videoView.isPlaying());
    }

    @Test
    public void ijkLibrariesLoadedWithNoListenerStayInstalled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(app);
        AppContext.init(app);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String lib : new String[]{"libkooffmpeg.so", "libkooplayer.so", "libkoosdl.so"}) {
                out.putNextEntry(new ZipEntry(lib));
                out.write(1);
            }
        }
        byte[] bytes = zip.toByteArray();
        StubServer server = StubServer.start();
        server.route("/test/ijk.zip", (exchange, query) -> StubServer.send(exchange, 200, bytes, "application/zip"));
        IjkPlugin.answer = "{\"url\":\"" + server.baseUrl() + "/test/ijk.zip\",\"md5\":\""
                + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))) + "\"}";
        Class<?> pluginClass = SoLoader.soManagerClass;
        Object plugin = SoLoader.soManager;
        SoLoader.soManagerClass = IjkPlugin.class;
        SoLoader.soManager = new IjkPlugin();
        try {
            PlayerLoader.load(app, null);
            await(() -> PlayerLoader.isLoaded(app));
            assertTrue(new File(app.getFilesDir(), "libkoosdl.so").exists());
        } finally {
            SoLoader.soManagerClass = pluginClass;
            SoLoader.soManager = plugin;
        }
    }
}
