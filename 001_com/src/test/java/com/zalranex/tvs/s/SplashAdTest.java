package com.zalranex.tvs.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalranex.AdStub;
import com.zalranex.tvs.utils.file.Downloader;
import com.zalranex.tvs.utils.file.FileHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.AdRoutes;

/**
 * The splash ad as the launcher runs it: new SplashAd(activity, appKey, posId, listener, channel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdTest {

    /** The launcher's side of the splash: what it was told. */
    static final class Events implements SplashADListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onClose(boolean skipped) {
            events.add(skipped ? "skipped" : "close");
        }

        @Override
        public void onFail(String error) {
            events.add("fail");
        }

        @Override
        public void jump() {
            events.add("jump");
        }
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @After
    public void noAd() {
        // the stub server outlives this class: later tests get its default, no ad
        AdRoutes.setFill(false);
    }

    @Test
    public void withNoAdTheSplashFailsAndHandsTheScreenBack() throws Exception {
        AdStub.start(false);
        int requestsBefore = AdRoutes.requests();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Events listener = new Events();

        new SplashAd(activity, "app", "pos", listener, "channel");
        // while the request runs, the splash holds the keys and its (hidden) layer
        assertTrue(activity.getWindow().getCallback() instanceof SplashAd);
        assertEquals(1, content(activity).getChildCount());

        assertTrue(AdStub.await(() -> !listener.events.isEmpty(), 5000));
        assertEquals("[fail]", listener.events.toString());
        assertEquals(requestsBefore + 1, AdRoutes.requests());
        assertSame(activity, activity.getWindow().getCallback());
        assertEquals(0, content(activity).getChildCount());
    }

    @Test
    public void oneImageAdIsShownCountedDownAndClosed() throws Exception {
        AdStub.start(true);
        int reportsBefore = AdRoutes.tracked().size();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Events listener = new Events();

        SplashAd splash = new SplashAd(activity, "app", "pos", listener, "channel");
        assertTrue(AdStub.await(() -> listener.events.contains("show"), 5000));
        ViewGroup layer = (ViewGroup) content(activity).getChildAt(0);
        assertEquals(View.VISIBLE, layer.getVisibility());
        ImageView image = splash._imageView;
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals("广告 3秒", splash.tvHold.getText().toString());
        // the display report reaches the ad server
        assertTrue(AdStub.await(() -> AdRoutes.tracked().size() > reportsBefore, 5000));
        // with its macros filled in: the shown width, and result reason 0
        assertEquals("e=show&w=" + activity.getResources().getDisplayMetrics().widthPixels + "&r=0",
                AdRoutes.tracked().get(reportsBefore));

        // 3 seconds of show time, then the splash closes itself and gives the screen back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("广告 1秒", splash.tvHold.getText().toString());
        assertFalse(listener.events.contains("close"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[show, close]", listener.events.toString());
        assertSame(activity, activity.getWindow().getCallback());
        assertEquals(0, content(activity).getChildCount());
    }

    @Test
    public void backSkipsTheAdOnlyAfterItsForcedTime() throws Exception {
        AdStub.start(true);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Events listener = new Events();
        new SplashAd(activity, "app", "pos", listener, "channel");
        assertTrue(AdStub.await(() -> listener.events.contains("show"), 5000));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // the first second is forced: BACK is taken by the splash and ignored
        assertTrue(activity.getWindow().getCallback().dispatchKeyEvent(back));
        assertEquals("[show]", listener.events.toString());
        assertEquals(1, content(activity).getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getWindow().getCallback().dispatchKeyEvent(back));
        assertEquals("[show, skipped]", listener.events.toString());
        assertSame(activity, activity.getWindow().getCallback());
        assertEquals(0, content(activity).getChildCount());
        // the countdown that was running does not close it a second time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[show, skipped]", listener.events.toString());
    }

    @Test
    public void twoDownloadsOnOneDownloaderKeepTheirOwnFileType() throws Exception {
        String base = AdStub.start(false).baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(FileHandler.getFinalRootDir(app), 100000, 100000, 100000);
        final CountDownLatch firstWaits = new CountDownLatch(1);
        final CountDownLatch goOn = new CountDownLatch(1);
        // the first download stops at its memory check, after it has chosen its type, until the second is done
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                if (firstWaits.getCount() > 0) {
                    firstWaits.countDown();
                    try {
                        goOn.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return super.getSystemService(name);
            }
        };
        final Map<Integer, String> types = new HashMap<>();
        Downloader downloader = new Downloader(context, (success, flag, path, fileType) -> types.put(flag, fileType));
        File dir = new File(FileHandler.getFinalRootDir(app), "concurrent");
        // an octet-stream body is taken for a playlist (.m3u8), a png for a video (.mp4)
        int apk = downloader.startDownload(base + "/exit/app.apk", new File(dir, "apk").getPath());
        assertTrue(firstWaits.await(5, TimeUnit.SECONDS));
        int png = downloader.startDownload(base + "/ads/splash.png", new File(dir, "png").getPath());
        assertTrue(AdStub.await(() -> types.containsKey(png), 5000));
        goOn.countDown();
        assertTrue(AdStub.await(() -> types.containsKey(apk), 5000));

        assertEquals(".mp4", types.get(png));
        assertEquals(".m3u8", types.get(apk));
        assertTrue(new File(dir, "apk.m3u8").isFile());
    }
}
