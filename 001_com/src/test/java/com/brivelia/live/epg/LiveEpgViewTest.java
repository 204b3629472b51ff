package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.db.LiveType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel list on the live player: categories, channels, programmes and dates. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Start.Run.StubbedApplication.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class LiveEpgViewTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void okOpensTheListAndOkOnAnotherChannelPlaysIt() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        Channel playing = lcm.getLiveChannel();

        player.key(KeyEvent.KEYCODE_DPAD_CENTER);

        assertTrue(lcm.isShowing("liveMainController"));
        LiveEpgView list = LivePlayerHarness.field(lcm, "mMainController");
        assertTrue(list.typeAdapter.getItemCount() > 0);
        assertEquals(playing, list.channelAdapter.getChannel(list.channelAdapter.getSelectedPosition()));

        player.key(KeyEvent.KEYCODE_DPAD_DOWN);
        player.key(KeyEvent.KEYCODE_DPAD_CENTER);

        Channel chosen = list.channelAdapter.getChannel(list.channelAdapter.getSelectedPosition());
        assertNotEquals(playing, chosen);
        assertEquals(chosen, lcm.getLiveChannel());
    }

    @Test
    public void okOnAProgrammeOfYesterdayPlaysItsCatchUp() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        player.key(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveEpgView list = LivePlayerHarness.field(lcm, "mMainController");

        // channel -> programmes -> dates; the last date is today, the one above it yesterday
        player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(6, list.dateAdapter.getSelectedPosition());
        player.key(KeyEvent.KEYCODE_DPAD_UP);
        player.settle(3_000);
        assertEquals(5, list.dateAdapter.getSelectedPosition());
        player.key(KeyEvent.KEYCODE_DPAD_LEFT);
        EpgItem past = list.epgAdapter.getEpg(list.epgAdapter.getSelectedPosition());
        assertTrue(past.endTime < com.brivelia.SoManager.SoManagerUtil.getServerTime());

        player.key(KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(1, (int) LivePlayerHarness.<Integer>field(lcm, "mPlayerFlag"));
        assertEquals(past.title, LivePlayerHarness.field(lcm, "mHuiKanEpgName"));
    }

    @Test
    public void theDateColumnHoldsTheLastSevenDaysWithTheProgrammesDaySelected() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        player.key(KeyEvent.KEYCODE_DPAD_CENTER);
        player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        LiveEpgView list = LivePlayerHarness.field(lcm, "mMainController");

        long now = com.brivelia.SoManager.SoManagerUtil.getServerTime();
        long day = 24 * 3_600_000L;
        java.text.SimpleDateFormat key = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA);
        assertEquals(7, list.dateAdapter.getItemCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(key.format(new java.util.Date(now - (6 - i) * day)), key.format(new java.util.Date(list.dateAdapter.getDate(i))));
        }
        // today's programme on air selects the last day
        assertEquals(6, list.dateAdapter.getSelectedPosition());

        EpgItem threeDaysAgo = new EpgItem();
        threeDaysAgo.startTime = now - 3 * day;
        list.notifyDates(threeDaysAgo);
        assertEquals(3, list.dateAdapter.getSelectedPosition());

        // a programme older than the column falls back to the last day
        EpgItem tooOld = new EpgItem();
        tooOld.startTime = now - 8 * day;
        list.notifyDates(tooOld);
        assertEquals(6, list.dateAdapter.getSelectedPosition());
    }

    private static List<String> names(List<Channel> channels, LiveType type) {
        List<String> out = new ArrayList<>();
        for (Channel c : channels) {
            if (c.types != null && c.types.contains(type)) {
                out.add(c.name);
            }
        }
        return out;
    }

    private static LiveType typeNamed(List<LiveType> types, String name) {
        LiveType found = null;
        for (LiveType t : types) {
            if (name.equals(t.name)) {
                assertEquals("one " + name, null, found);
                found = t;
            }
        }
        return found;
    }

    @Test
    public void thePluginsPushBroadcastsRenewTheWifiListAndSetTheLocalTestChannels() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        ArrayList<LiveType> types = LivePlayerHarness.field(lcm, "mAllTypes");
        ArrayList<Channel> channels = LivePlayerHarness.field(lcm, "mAllChannels");
        assertFalse(types.contains(LiveControllerManager.LOCAL_TYPE));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LiveControllerManager.PUSH_LOCALTEST_ACTION));
        player.settle(1_000);
        assertTrue(types.contains(LiveControllerManager.LOCAL_TYPE));
        assertEquals(Arrays.asList("CCTV-5 体育", "浙江卫视"), names(channels, LiveControllerManager.LOCAL_TYPE));

        // on a channel of the pushed list a new push goes back to the first channel and renews the list
        player.type("901");
        assertEquals("书房电脑直播", lcm.getLiveChannel().name);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LiveControllerManager.PUSH_TVLIST_ACTION));
        player.settle(1_000);
        assertEquals("CCTV-1 综合", lcm.getLiveChannel().name);
        assertEquals(Arrays.asList("书房电脑直播", "客厅电脑直播"), names(channels, typeNamed(types, "WIFI传源")));
    }
}
