package com.brivelia.live.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.epg.LivePlayerHarness;
import com.brivelia.live.view.MyGridLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Custom channels: a six-digit share code typed on the editor's keypad brings in the channels it names. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Application.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class EditCustomPopTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    private static void type(MyGridLayout keypad, String digits) {
        for (char c : digits.toCharArray()) {
            int index = c == '0' ? 10 : c - '1';
            keypad.getChildAt(index).performClick();
        }
    }

    @Test
    public void aKnownShareCodeTypedOnTheKeypadBringsItsChannelsAndAnUnknownOneIsRefused() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        // a share code the plug-in knows
        SharedPreferences settings = activity.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
        settings.edit().putString("so_share", "{\"123456\":{\"自建1\":\"http://127.0.0.1/stream/custom1.m3u8\"}}").commit();

        lcm.onEditLiveCustom();
        player.settle(500);
        EditCustomPop pop = LivePlayerHarness.field(lcm, "mEditCustomPop");
        assertTrue(pop.isShowing());
        MyGridLayout keypad = LivePlayerHarness.field(pop, "addGrid");

        type(keypad, "65432");
        assertEquals("65432", pop.numLayout.getNumber());
        type(keypad, "1");
        player.settle(1_000);
        // unknown: the editor stays, the typed code is kept for correcting
        assertTrue(pop.isShowing());
        assertEquals("654321", pop.numLayout.getNumber());

        keypad.getChildAt(9).performClick();
        assertEquals("65432", pop.numLayout.getNumber());
        pop.numLayout.clearAll();
        type(keypad, "123456");
        player.settle(1_000);

        assertFalse(pop.isShowing());
        assertTrue(new JSONObject(settings.getString("so_share", "{}")).has("自建1"));
    }
}
