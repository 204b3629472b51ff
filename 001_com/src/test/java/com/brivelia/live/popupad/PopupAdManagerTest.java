package com.brivelia.live.popupad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.epg.LivePlayerHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pop-up ad of a channel (stub plug-in config: CCTV-5 has an "open the channel list" ad). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Start.Run.StubbedApplication.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class PopupAdManagerTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void theChannelsAdShowsOnceItPlaysAndOkOnItOpensTheChannelList() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        // to CCTV-5 through the channel list
        player.key(KeyEvent.KEYCODE_DPAD_CENTER);
        player.key(KeyEvent.KEYCODE_DPAD_DOWN);
        player.key(KeyEvent.KEYCODE_DPAD_DOWN);
        player.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("10003".equals(lcm.getLiveChannel().vid));
        // the list hides itself after 10 s without a key; then the ad of the playing channel comes up
        Thread.sleep(300);
        player.settle(14_000);
        assertFalse(lcm.isShowing("liveMainController"));

        View ad = LivePlayerHarness.field(PopupAdManager.getInstance(activity), "popFrame");
        assertTrue(ad != null && ad.getVisibility() == View.VISIBLE && ad.getParent() == activity.parentLayout);
        // the ad's picture pops up (OK then goes to the ad, not to the live screen)
        assertTrue(PopupAdManager.getInstance(activity).getPopupWindow().isShowing());

        player.key(KeyEvent.KEYCODE_DPAD_CENTER);

        assertTrue(lcm.isShowing("liveMainController"));
    }
}
