package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.db.Channel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The channel wheel: with up/down not set to switch directly, UP/DOWN turn the wheel and it switches the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Application.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class ChannelWheelPanelTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void downTurnsTheWheelToTheNextChannelAndPlaysIt() throws Exception {
        SettingPrefs.putBoolean("up_down_reverse", false);
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        ArrayList<Channel> channels = lcm.getLiveChannels();
        int playing = channels.indexOf(lcm.getLiveChannel());
        Channel next = channels.get((playing + 1) % channels.size());

        player.key(KeyEvent.KEYCODE_DPAD_DOWN);

        assertTrue(lcm.isShowing("wheelEpgController"));
        ChannelWheelPanel wheel = LivePlayerHarness.field(lcm, "mWheelEpgController");
        assertEquals((playing + 1) % channels.size(), wheel.wheelView.getCurrentItem());
        assertEquals(next, lcm.getLiveChannel());
        // the middle row is the channel on the wheel, drawn white
        ViewGroup rows = wheel.wheelView.getItemParent();
        boolean found = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getChildAt(0);
            if (next.equals(name.getTag())) {
                found = true;
                assertEquals(0xFFFFFFFF, name.getCurrentTextColor());
            }
        }
        assertTrue(found);

        // cyclic: UP from the first channel goes round to the last
        wheel.wheelView.setCurrentItem(0);
        player.key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(channels.get(channels.size() - 1), lcm.getLiveChannel());
    }
}
