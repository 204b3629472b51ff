package com.ixraren.ottplayer.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.BaseVideoView;
import com.ixraren.ottplayer.external.IPlayerStatusCallback;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.utils.DnsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/**
 * The SDK's own player chain (controller, agent, system player, status publisher) playing a
 * stream; the test starts it itself, as the licensed carousel path would once its play url is
 * known.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMsgControllerPlayTest {

    static class Statuses implements IPlayerStatusCallback {
        final List<Integer> statuses = new CopyOnWriteArrayList<>();

        @Override public void onStatus(int status, MediaPlayInfo info) { statuses.add(status); }
        @Override public void onEvent(int what, MediaPlayInfo info) { }
        @Override public void onAdStarted(int adLen) { }
        @Override public void onAdLoading() { }
        @Override public void onAdFinished() { }
        @Override public void onAdCountDown(int adLen) { }
        @Override public void onAdLoadError(int vvid, int errorCode) { }
        @Override public void onDataPreparingError(SdkError sdkError) { }
        @Override public void preparePlayVideo() { }
        @Override public void preparePlayVideoAd() { }
        @Override public void preparePlayImageAd(String adLen, Bitmap adBitmap) { }
    }

    /** The SDK's controller on its video view, whose surface is there. */
    private static CommonMsgController controllerOnAVideoView(Application app) {
        CommonMsgController controller = new CommonMsgController();
        assertTrue(controller.init2(app, 0, null, null, null));
        BaseVideoView view = new BaseVideoView(app);
        controller.setVideoView(view);
        // Robolectric makes no surfaces: the device's surface-created callback is given here.
        SurfaceView surfaceView = (SurfaceView) view.getPlayerView().getView();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        return controller;
    }

    @Test
    public void aStreamIsPreparedAndStartedThroughTheSystemPlayer() throws Exception {
        // the SDK's report hosts go to the stub server
        DnsUtil.redirectHost = "127.0.0.1:" + StubServer.start().port();
        Application app = RuntimeEnvironment.getApplication();
        OTTPlayerManager.init(app, new UserAppConfig());
        String url = "http://127.0.0.1:9/ott/carousel/3001.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        CommonMsgController controller = controllerOnAVideoView(app);
        Statuses callback = new Statuses();
        controller.setStatusCallback(callback);
        controller.play(url);

        long end = System.currentTimeMillis() + 10000;
        while (!(callback.statuses.contains(4) && callback.statuses.contains(5)) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("started: " + callback.statuses, callback.statuses.contains(5));
        // the statuses come from the player's own threads, so their order may change: both arrive
        assertTrue("prepared: " + callback.statuses, callback.statuses.contains(4));
        controller.onDestroy();
    }

    @Test
    public void aStreamThatCannotBeOpenedReportsAnError() throws Exception {
        DnsUtil.redirectHost = "127.0.0.1:" + StubServer.start().port();
        Application app = RuntimeEnvironment.getApplication();
        OTTPlayerManager.init(app, new UserAppConfig());
        String url = "http://127.0.0.1:9/ott/carousel/3002.m3u8";
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("cannot open"));

        CommonMsgController controller = controllerOnAVideoView(app);
        Statuses callback = new Statuses();
        controller.setStatusCallback(callback);
        // no engine retry: the first error goes to the callback
        int retries = DataConfig.engRetryCount;
        DataConfig.engRetryCount = 0;
        try {
            controller.play(url);

            // the system player's setDataSource throws: the error reaches the callback
            long end = System.currentTimeMillis() + 10000;
            while (!callback.statuses.contains(2) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue("error: " + callback.statuses, callback.statuses.contains(2));
        } finally {
            DataConfig.engRetryCount = retries;
            controller.onDestroy();
        }
    }
}
