package com.ixraren.ottplayer.api.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.service.PPService;
import com.ixraren.protocols.datasource.DataCallback;
import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.exception.PlayXmlInvalidException;
import com.ixraren.protocols.iplayer.IPlayer.Definition;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.utils.DnsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A programme's play data behind the licence check: the play service's answer, through the play
 * data service (P2P engine) and the play xml, becomes the builder the player plays. The test asks
 * for it itself, with the play id the licensed carousel path would decode.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDataImpTest {

    private Application app;

    @Before
    public void setUp() {
        DnsUtil.redirectHost = "127.0.0.1:" + StubServer.start().port();
        app = RuntimeEnvironment.getApplication();
        OTTPlayerManager.init(app, new UserAppConfig());
        PPService service = Robolectric.buildService(PPService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PPService.class),
                service.onBind(new Intent(app, PPService.class)));
    }

    private EpgDataSourceBuilderImpl builderFor(final String vid, final Definition ft) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<EpgDataSourceBuilderImpl> result = executor.submit(new Callable<EpgDataSourceBuilderImpl>() {
                @Override
                public EpgDataSourceBuilderImpl call() throws Exception {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("PLAY_TYPE", "1");
                    return new PlayDataImp().getPlayBuilder(params, "vvid-1", vid, ft, 0, -1);
                }
            });
            long end = System.currentTimeMillis() + 10000;
            while (!result.isDone() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            return result.get(1, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    @Test
    public void theProgrammesStreamIsBuiltForTheWantedDefinition() throws Exception {
        EpgDataSourceBuilderImpl builder = builderFor("vid-90013", Definition.HD);
        assertNotNull(builder);
        assertEquals(Definition.HD, builder.mInfo.currentFt);
        assertEquals(3, builder.mInfo.urls.size());
        assertEquals(MediaType.LIVE, builder.mInfo.mediaType);
        assertFalse(builder.mInfo.isDrm);
        assertTrue(builder.build().url, builder.build().url.endsWith("/ott/stream/vid-90013_1.m3u8"));
    }

    @Test
    public void aMembersOnlyDefinitionFallsBackToTheDefault() throws Exception {
        EpgDataSourceBuilderImpl builder = builderFor("vid-90013", Definition.BD);
        assertEquals(Definition.HD, builder.mInfo.currentFt);
    }

    @Test
    public void theOnePlayJsonRequestAnswersItsCallback() throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<String> playXml = new AtomicReference<>();
        DataServiceMgr.getOnePlayJsonInThread("vid-90013", "vvid-1", new HashMap<String, String>(), new DataCallback() {
            @Override
            public void onGetUrls(long resultCode, long handle, String xml, String url) {
                playXml.set(xml);
                answered.countDown();
            }

            @Override
            public void onException(String msg) {
                answered.countDown();
            }
        }, Definition.HD.ordinal(), -1);
        assertTrue("the callback hears the play service", answered.await(10, TimeUnit.SECONDS));
        assertNotNull(playXml.get());
    }

    @Test(expected = PlayXmlInvalidException.class)
    public void anUnknownProgrammeIsRefusedByThePlayService() throws Throwable {
        try {
            builderFor("vid-none", Definition.HD);
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause();
        }
    }
}
