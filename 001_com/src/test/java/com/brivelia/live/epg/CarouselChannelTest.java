package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.player.Media.LivePPVideo;
import com.ixraren.ottplayer.api.auth.ThirdProofUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A carousel channel (a pptvsport:// address) typed by its number: the OTT SDK's licence check, which refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Start.Run.StubbedApplication.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class CarouselChannelTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    private static String refusal() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LivePPVideo")) {
            if (item.msg.startsWith("error:")) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void typingTheCarouselChannelsNumberReachesTheLicenceCheckWhichRefuses() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;

        player.type("601");
        for (int i = 0; i < 50 && refusal() == null; i++) {
            player.settle(200);
        }

        assertEquals("体育轮播一台", lcm.getLiveChannel().name);
        assertTrue(lcm.mPlayer.getMediaPlayer() instanceof LivePPVideo);
        assertTrue(String.valueOf(refusal()), String.valueOf(refusal()).contains("licence refused"));
        assertFalse(ThirdProofUtils.getThirdProof().hasSdkAuthed());
        assertFalse(LivePPVideo.sdkAuthorized);
    }
}
