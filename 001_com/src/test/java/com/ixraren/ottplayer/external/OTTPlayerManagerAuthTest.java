package com.ixraren.ottplayer.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.BaseVideoView;
import com.ixraren.ottplayer.player.VodLogicUnit;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.utils.CrashHandler;
import com.ixraren.protocols.utils.DnsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.OttRoutes;
import stub.server.StubServer;

/** Plays a carousel channel the way the app's player does, up to the SDK's licence check. */
@RunWith(RobolectricTestRunner.class)
public class OTTPlayerManagerAuthTest {

    @Before
    public void pointAtStubServer() {
        DnsUtil.redirectHost = "127.0.0.1:" + StubServer.start().port();
    }

    static class StatusCallback implements IPlayerStatusCallback {
        final AtomicInteger calls = new AtomicInteger();

        @Override public void onStatus(int status, MediaPlayInfo info) { calls.incrementAndGet(); }
        @Override public void onEvent(int what, MediaPlayInfo info) { calls.incrementAndGet(); }
        @Override public void onAdStarted(int adLen) { calls.incrementAndGet(); }
        @Override public void onAdLoading() { calls.incrementAndGet(); }
        @Override public void onAdFinished() { calls.incrementAndGet(); }
        @Override public void onAdCountDown(int adLen) { calls.incrementAndGet(); }
        @Override public void onAdLoadError(int vvid, int errorCode) { calls.incrementAndGet(); }
        @Override public void onDataPreparingError(SdkError sdkError) { calls.incrementAndGet(); }
        @Override public void preparePlayVideo() { calls.incrementAndGet(); }
        @Override public void preparePlayVideoAd() { calls.incrementAndGet(); }
        @Override public void preparePlayImageAd(String adLen, Bitmap adBitmap) { calls.incrementAndGet(); }
    }

    @Test
    public void carouselChannelStopsAtTheLicenceRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataConfig.epg_carousel_api = false;
        DataConfig.sn_carousel_api = false;
        DataConfig.ftPriorityMode = DataConfig.FtPriorityMode.PREFERENCE_FIRST;
        DataConfig.setDefaultEngIndex(0x01, app, false);
        UserAppConfig config = new UserAppConfig();
        config.vodLogicUnit = new VodLogicUnit();
        OTTPlayerManager.init(app, config);
        Constants.HOST_LEVEL = Constants.ProductDataLevel.PRD;

        BaseVideoView view = new BaseVideoView(app);
        assertTrue(OTTPlayerManager.initPlayer(view, null));
        OTTPlayerManager.setBaseVideoView(view, view);
        StatusCallback status = new StatusCallback();
        OTTPlayerManager.setPlayerStatusCallback(view, status);

        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicInteger code = new AtomicInteger();
        final AtomicReference<String> success = new AtomicReference<>();
        OTTPlayerManager.doSdkAuth(app, "YOUR_APP_ID", "YOUR_APP_KEY", "ott.example", "YOUR_APP_ID", new OnAuthListener() {
            @Override
            public void onAuthSuccess(int c, String msg) {
                success.set(msg);
                answered.countDown();
            }

            @Override
            public void onAuthError(int c, String msg) {
                code.set(c);
                answered.countDown();
            }
        });
        assertTrue("the licence service answers", answered.await(10, TimeUnit.SECONDS));
        assertEquals(null, success.get());
        assertEquals(OttRoutes.AUTH_REFUSED, code.get());
        assertFalse(ThirdProofUtils.getThirdProof().hasSdkAuthed());

        final AtomicReference<OTTCarouselProgramListBean> programs = new AtomicReference<>();
        OTTPlayerManager.playCarouseChannel(view, "YOUR_APP_ID", "YOUR_APP_KEY", "3001", "体育轮播一台", new HashMap<String, String>(),
                new IGetCarouseProgramListener() {
                    @Override
                    public void onSuccess(OTTCarouselProgramListBean bean) {
                        programs.set(bean);
                    }
                });
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals("nothing is loaded or played without a licence", null, programs.get());
        assertEquals(0, status.calls.get());
        OTTPlayerManager.release(view);
    }

    @Test
    public void theFirstInitTakesTheCallersCrashCatching() {
        UserAppConfig config = new UserAppConfig();
        config.catchCrash = true;
        try {
            OTTPlayerManager.init(RuntimeEnvironment.getApplication(), config);
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
            AppConfig.config = new AppConfig();
        }
    }

    @Test(expected = PlayErrorException.class)
    public void everyPlayPermissionNeedsTheLicence() throws Exception {
        ThirdProofUtils.getThirdProof().onAuthResult(ThirdProofUtils.OTT_SDK_LOOP);
    }
}
