package com.zalranex.tv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalranex.AdStub;
import com.zalranex.tv.ad.iface.AD;
import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.ui.AdView;
import com.zalranex.tv.ui.VideoPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.server.AdRoutes;

/**
 * The live screen's ads as the app builds them: TVBADManager.getManager(activity, secret, channel),
 * creadBuilder(), then build(APP_QUIT / CONTENT / INTERACTION) and show()/close().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVBADManagerTest {

    /** The app's listener of one ad: what it was told, in order. */
    static final class Events implements ADCloseListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void click(String url) {
            events.add("click");
        }

        @Override
        public void failure() {
            events.add("failure");
        }

        @Override
        public void success(String adm) {
            events.add("success");
        }

        @Override
        public void prepare(boolean ready) {
            events.add("prepare " + ready);
        }

        @Override
        public void jump() {
            events.add("jump");
        }

        @Override
        public void close() {
            events.add("close");
        }
    }

    private Activity activity;
    private FrameLayout container;

    private Builder builder(boolean fill) {
        AdStub.start(fill);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        return TVBADManager.getManager(activity, "secret", "channel").creadBuilder();
    }

    @After
    public void destroyManager() {
        TVBADManager.destory();
        // the stub server outlives this class: later tests get its default, no ad
        AdRoutes.setFill(false);
    }

    @Test
    public void withNoExitAdTheListenerHearsNotReadyAndNothingIsShown() throws Exception {
        int requestsBefore = AdRoutes.requests();
        Events listener = new Events();
        builder(false).viewGroup(container).width(600).heigth(400).adId("exit").listen(listener)
                .closeListen(null).build(Builder.Type.APP_QUIT);

        assertTrue(AdStub.await(() -> !listener.events.isEmpty(), 5000));
        assertEquals("[prepare false]", listener.events.toString());
        assertEquals(requestsBefore + 1, AdRoutes.requests());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void oneExitAdIsReadyShownReportedAndClosed() throws Exception {
        int reportsBefore = AdRoutes.tracked().size();
        Events listener = new Events();
        AD exitAd = builder(true).viewGroup(container).width(600).heigth(400).adId("exit").listen(listener)
                .closeListen(null).build(Builder.Type.APP_QUIT);
        assertTrue(AdStub.await(() -> listener.events.contains("prepare true"), 5000));

        // the exit screen shows the ad once it was ready
        exitAd.show();
        assertEquals(1, container.getChildCount());
        AdView adView = (AdView) container.getChildAt(0);
        assertTrue(AdStub.await(() -> listener.events.contains("success"), 5000));
        assertEquals("[prepare true, success]", listener.events.toString());
        ImageView image = (ImageView) adView.getChildAt(0);
        Drawable shown = image.getDrawable();
        assertNotNull(shown);
        assertTrue(AdStub.await(() -> AdRoutes.tracked().size() > reportsBefore, 5000));
        // with its macros filled in: the width the app gave, and result reason 0
        assertEquals("e=show&w=600&r=0", AdRoutes.tracked().get(reportsBefore));

        exitAd.close();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void withNoInteractionAdTheCloseListenerHearsTheFailure() throws Exception {
        int requestsBefore = AdRoutes.requests();
        Events closeListener = new Events();
        AD ad = builder(false).adId("interaction").listen(null).closeListen(closeListener)
                .build(Builder.Type.INTERACTION);
        ad.show();

        assertTrue(AdStub.await(() -> closeListener.events.contains("failure"), 5000));
        // the live screen's pop-up ads wait for one of these endings
        assertEquals("[prepare false, failure]", closeListener.events.toString());
        assertEquals(requestsBefore + 1, AdRoutes.requests());
    }

    @Test
    public void oneInteractionAdIsShownInItsDialogAndClosesAfterItsShowTime() throws Exception {
        Events closeListener = new Events();
        AD ad = builder(true).adId("interaction").listen(null).closeListen(closeListener)
                .build(Builder.Type.INTERACTION);
        ad.show();

        // the ad's image is loaded into its dialog
        assertTrue(AdStub.await(() -> closeListener.events.contains("success"), 5000));
        assertEquals("[prepare true, success]", closeListener.events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // 3 seconds of show time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[prepare true, success, close]", closeListener.events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void getManagerPrunesOldAndUnreadablePluginFilesAndKeepsTheRest() throws Exception {
        AdStub.start(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getDir("tvb_dex", Context.MODE_PRIVATE);
        String[] names = {"youlingv0.9.0.0.dex", "youlingv1.2.0.0.dex", "youlingv1.2.13.0.dex",
                "dex_v1_vandroid2.0.0.0.dex", "dex_v1_vandroid2.1.0.0.dex", "junk.dex", "notes.txt"};
        for (String name : names) {
            assertTrue(new File(dir, name).createNewFile());
        }

        TVBADManager.getManager(activity, "secret", "channel");

        // older than the SDK (or than 1.0.0.0 for "youling" files), newer with a third part of 13,
        // or not readable: deleted; only .dex files are looked at
        List<String> left = new ArrayList<>(Arrays.asList(dir.list()));
        Collections.sort(left);
        assertEquals("[dex_v1_vandroid2.1.0.0.dex, notes.txt, youlingv1.2.0.0.dex]", left.toString());
    }

    @Test
    public void anAdVideoWithNoPlayTimeSetIsNotStoppedAtOnce() throws Exception {
        String video = "http://127.0.0.1:1/ads/video.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(15000, 0));
        builder(false);
        List<String> heard = new ArrayList<>();
        VideoPlayerView player = new VideoPlayerView(activity, (VideoPlayerView.VideoListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VideoPlayerView.VideoListener.class},
                (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        container.addView(player);
        player.setData(video);
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // started, and left to play: no stop reported as its completion
        assertEquals("[onVideoBlay, onVideoPrepared]", heard.toString());
    }
}
