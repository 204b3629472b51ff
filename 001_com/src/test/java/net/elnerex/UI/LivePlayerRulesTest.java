package net.elnerex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import net.elnerex.tool.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

/** The player's and the home screen's rules: favourites, a failing source, the number buffer, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.letv", "com.drarilin"})
public class LivePlayerRulesTest {

    String base;

    @Before
    public void channelList() throws Exception {
        base = StubServer.start().baseUrl();
        System.setProperty(App.SERVER_PROPERTY, base + "/elnerex");
        SecondProgramTest.channelList();
    }

    static void key(LivePlayer player, int code) {
        player.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void redKeyKeepsAFavouriteThatTheHomeTileOpens() throws Exception {
        LivePlayer player = SecondProgramTest.player("2", 10202);
        // Red is the favourite key while the channel banner is hidden (it hides 5 s after it shows).
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        key(player, KeyEvent.KEYCODE_PROG_RED);
        LiveEnterActivity home = Robolectric.buildActivity(LiveEnterActivity.class).setup().get();
        SecondProgramTest.app().clearNextStartedActivities();

        home.findViewById(com.brivelia.live.R.id.tv_show_log_1).performClick();

        Intent next = SecondProgramTest.app().getNextStartedActivity();
        assertEquals("favorite_tid", next.getStringExtra("tid"));
        assertEquals(10202, next.getIntExtra("vid", -1));
    }

    @Test
    public void favouritesTileWithoutFavouritesOnlySaysSo() {
        LiveEnterActivity home = Robolectric.buildActivity(LiveEnterActivity.class).setup().get();
        SecondProgramTest.app().clearNextStartedActivities();

        home.findViewById(com.brivelia.live.R.id.tv_show_log_1).performClick();

        assertEquals("您还没有收藏频道！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SecondProgramTest.app().getNextStartedActivity());
    }

    @Test
    public void aFailingSourceGivesWayToTheNextOne() {
        LivePlayer player = SecondProgramTest.player("2", 10201);
        ShadowLooper.idleMainLooper();

        player.onError(null, 1, 0);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);

        assertEquals(base + "/elnerex/stream/10201b.ts", SecondProgramTest.playing());
    }

    @Test
    public void aSixthDigitStartsANewNumber() {
        LivePlayer player = SecondProgramTest.player("1", 10101);
        for (int code : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
                KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_2}) {
            key(player, code);
        }

        assertEquals("2", player.tipView.getText().toString());
    }

    @Test
    public void backAsksBeforeLeavingAndExitCloses() {
        LivePlayer player = SecondProgramTest.player("1", 10101);

        key(player, KeyEvent.KEYCODE_BACK);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());

        exit.findViewById(com.brivelia.live.R.id.player_exist_exit_bt).performClick();
        assertTrue(player.isFinishing());
    }

    static String line(LivePlayer player, int id) {
        return ((android.widget.TextView) player.menuPopup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void menuLinesChangeTheRatioTheFavouriteAndSignIn() {
        App.setUserCookie(null);
        LivePlayer player = SecondProgramTest.player("2", 10202);
        key(player, KeyEvent.KEYCODE_MENU);

        player.menuPopup.getContentView().findViewById(com.brivelia.live.R.id.menu_ratio).performClick();
        assertEquals("画面比例：4:3", line(player, com.brivelia.live.R.id.menu_ratio));
        player.menuPopup.getContentView().findViewById(com.brivelia.live.R.id.menu_fav).performClick();
        assertEquals("从收藏夹删除该频道  ", line(player, com.brivelia.live.R.id.menu_fav));
        player.menuPopup.getContentView().findViewById(com.brivelia.live.R.id.menu_fav_list).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountLineSignsOutWhenSignedIn() {
        App.setUserCookie("0123456789012345678901234567890123456789012345");
        App.setUserName("viewer");
        LivePlayer player = SecondProgramTest.player("2", 10202);
        key(player, KeyEvent.KEYCODE_MENU);

        player.menuPopup.getContentView().findViewById(com.brivelia.live.R.id.menu_fav_list).performClick();

        assertEquals(null, App.getUserCookie());
        assertEquals(null, App.getUserName());
        assertEquals("登录到Kestrel帐号  ", line(player, com.brivelia.live.R.id.menu_fav_list));
    }
}
