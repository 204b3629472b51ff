package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.ChannelDb;
import com.brivelia.live.db.LiveType;
import com.xw.app.main.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Favourites toggled from the channel list and kept; hidden channels left out of the list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Start.Run.StubbedApplication.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class FavoriteAndHiddenTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    private static boolean stored(ChannelDb db, String vid) {
        try (Cursor c = db.getFavorites()) {
            while (c.moveToNext()) {
                if (vid.equals(c.getString(c.getColumnIndex("vid"))) && c.getInt(c.getColumnIndex("favorite")) == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aLongPressOnAChannelTogglesItsFavouriteAndTheFavouritesCategoryKeepsIt() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        player.key(KeyEvent.KEYCODE_DPAD_CENTER);
        player.key(KeyEvent.KEYCODE_DPAD_DOWN);
        LiveEpgView list = LivePlayerHarness.field(lcm, "mMainController");
        View row = LivePlayerHarness.frontWindow().findFocus();
        Channel channel = list.channelAdapter.getChannel(list.channelAdapter.getSelectedPosition());

        row.performLongClick();

        assertTrue(channel.favorite);
        assertEquals(View.VISIBLE, row.findViewById(R.id.channel_ts).getVisibility());
        ChannelDb db = new ChannelDb(activity);
        assertTrue(stored(db, channel.vid));
        assertTrue(lcm.getChannelsByType(LiveControllerManager.FAV_TYPE).contains(channel));

        row.performLongClick();

        assertFalse(channel.favorite);
        assertFalse(stored(db, channel.vid));
        assertEquals(View.GONE, row.findViewById(R.id.channel_ts).getVisibility());
    }

    @Test
    public void aHiddenChannelIsLeftOutOfItsCategory() throws Exception {
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        LiveType cctv = null;
        for (LiveType type : lcm.getTypesByRoot("频道")) {
            if ("央视频道".equals(type.name)) {
                cctv = type;
            }
        }
        ArrayList<Channel> all = lcm.getChannelsByType(cctv);
        Channel hidden = all.get(1);
        // as the hidden-channels editor stores it: hidden in that category
        new ChannelDb(activity).setChannelTypeHide(hidden.vid, hidden.name, cctv.id, true, System.currentTimeMillis());

        player.key(KeyEvent.KEYCODE_DPAD_CENTER);
        LiveEpgView list = LivePlayerHarness.field(lcm, "mMainController");
        player.key(KeyEvent.KEYCODE_DPAD_LEFT);
        for (int i = 0; i < 8 && !cctv.equals(list.getSelectedType()); i++) {
            player.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        player.settle(1_000);

        assertEquals(cctv, list.getSelectedType());
        int count = list.channelAdapter.getItemCount();
        assertEquals(all.size() - 1, count);
        for (int i = 0; i < count; i++) {
            assertFalse(hidden.equals(list.channelAdapter.getChannel(i)));
        }
    }

    /** The item under the focus of the front window's focused list. */
    private static Object focusedItem() {
        return ((android.widget.ListView) LivePlayerHarness.frontWindow().findFocus()).getSelectedItem();
    }

    @Test
    public void theEditorTakesTheRemotesArrowsToMarkAFavouriteAndHideAChannel() throws Exception {
        // a TV's windows are not in touch mode: the editor's first tab takes the focus
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        VstLiveActivity activity = player.start();
        LiveControllerManager lcm = activity.liveControllerManager;
        Object[] marked = new Object[4];
        for (int tab = 0; tab < 2; tab++) {
            lcm.onEditLiveFav();
            player.settle(500);
            if (tab == 1) {
                // down to the hidden-channels tab
                player.key(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            // right to the categories, down to the second one, right to its channels
            player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            player.key(KeyEvent.KEYCODE_DPAD_DOWN);
            marked[tab * 2] = focusedItem();
            player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            marked[tab * 2 + 1] = focusedItem();
            player.key(KeyEvent.KEYCODE_DPAD_CENTER);
            player.key(KeyEvent.KEYCODE_BACK);
        }

        Channel favourite = (Channel) marked[1];
        assertTrue(stored(new ChannelDb(activity), favourite.vid));
        assertTrue(lcm.getChannelsByType(LiveControllerManager.FAV_TYPE).contains(favourite));
        Channel hidden = (Channel) marked[3];
        assertTrue(new ChannelDb(activity).getHiddenChannelVids(((LiveType) marked[2]).id).contains(hidden.vid));
    }
}
