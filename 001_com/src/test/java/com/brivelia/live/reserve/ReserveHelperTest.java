package com.brivelia.live.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.epg.LivePlayerHarness;
import com.brivelia.live.epg2.EpgCache;
import com.brivelia.live.provider.VSTProvider;
import com.xw.app.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Reminders: OK on a coming programme in the channel list reserves it; the alarm shows the reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Start.Run.StubbedApplication.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class ReserveHelperTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    private static EpgItem programme(Channel channel, String title, long start, long end) {
        EpgItem item = new EpgItem();
        item.channelVid = channel.vid;
        item.title = title;
        item.startTime = start;
        item.endTime = end;
        return item;
    }

    @Test
    public void okOnAComingProgrammeReservesItAndTheAlarmShowsTheReminder() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        Channel channel = lcm.getLiveChannel();
        // today's programmes of the playing channel, whatever the hour: one on air, one coming
        long now = SoManagerUtil.getServerTime();
        ArrayList<EpgItem> today = new ArrayList<>();
        today.add(programme(channel, "正在播出", now - 3_600_000L, now + 600_000L));
        EpgItem coming = programme(channel, "即将开始", now + 600_000L, now + 4_200_000L);
        today.add(coming);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now));
        // the player's own fetch of today's programmes lands first (on a busy machine it could replace the list below)
        for (int i = 0; i < 50 && EpgCache.getInstance(activity, null).getEpgList(channel, day) == null; i++) {
            player.settle(100);
        }
        EpgCache.getInstance(activity, null).putEpgList(channel, day, today);

        player.key(KeyEvent.KEYCODE_DPAD_CENTER);
        player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        player.key(KeyEvent.KEYCODE_DPAD_DOWN);
        player.key(KeyEvent.KEYCODE_DPAD_CENTER);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ReserveDialog && offer.isShowing());
        assertEquals(activity.getString(R.string.reserve_now), ((TextView) offer.findViewById(R.id.btn_order1)).getText().toString());
        offer.findViewById(R.id.btn_order1).performClick();
        player.settle(500);

        Context ctx = activity.getApplicationContext();
        try (Cursor row = ctx.getContentResolver().query(VSTProvider.liveReserveUri, null, "program_name=?",
                new String[]{"即将开始"}, null)) {
            assertEquals(1, row.getCount());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(coming.startTime / 1000 * 1000, alarm.triggerAtTime);

        // the alarm goes off: the system hands its intent to the receivers the manifest registers for it (done here,
        // since Robolectric's own broadcast matching leaves out the filter's data scheme)
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        List<ResolveInfo> receivers = ctx.getPackageManager().queryBroadcastReceivers(fired, 0);
        assertEquals(AlarmReceiver.class.getName(), receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(ctx, fired);
        player.settle(500);

        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder != offer && reminder instanceof ReserveDialog && reminder.isShowing());
        assertEquals(activity.getString(R.string.watch_now), ((TextView) reminder.findViewById(R.id.btn_order1)).getText().toString());
        assertTrue(((TextView) reminder.findViewById(R.id.txt_order1)).getText().toString().contains("《即将开始》"));
    }
}
