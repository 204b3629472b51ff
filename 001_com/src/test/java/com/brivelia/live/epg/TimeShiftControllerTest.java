package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.player.view.SeekView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Time-shift on live: LEFT opens the seek bar, LEFT moves it 20 s back, OK plays from there. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Application.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class TimeShiftControllerTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void leftSeeksBackAndOkPlaysTheShiftedStream() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;

        player.key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(lcm.isShowing("timeShiftController"));
        TimeShiftController shift = LivePlayerHarness.field(lcm, "mTsController");
        SeekView bar = LivePlayerHarness.field(shift, "seekView");
        // the bar starts at its right end: live
        assertEquals(lcm.getShiftDuration(), bar.getProgress());

        player.key(KeyEvent.KEYCODE_DPAD_LEFT);
        player.key(KeyEvent.KEYCODE_DPAD_LEFT);
        player.key(KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(lcm.getShiftDuration() - 40_000, bar.getProgress());
        assertEquals(40_000, lcm.getShiftPosition());
        assertEquals(2, (int) LivePlayerHarness.<Integer>field(lcm, "mPlayerFlag"));
    }
}
