package com.brivelia.live.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.epg.LivePlayerHarness;
import com.xw.app.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The exit screen of the live player with the stub plug-in config's entries (an app with a download, three
 * recommendations, a channel, a big picture), shown in turn by BACK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = com.brivelia.live.Start.Run.StubbedApplication.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class ExitDialogTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    /** Starts the player, waits until the exit entries are loaded and presses BACK until the exit screen shows. */
    private ExitDialog exitScreen() throws Exception {
        // the program's default; the exit entries are loaded only with ads on
        ComponentContext.mIsAdEnable = true;
        VstLiveActivity activity = player.start();
        // a background thread loads them, retrying once a second until the plug-in is there
        List<?> entries = LivePlayerHarness.field(activity, "channelList");
        for (long end = System.currentTimeMillis() + 10_000; entries.isEmpty() && System.currentTimeMillis() < end; ) {
            player.settle(100);
            Thread.sleep(50);
        }
        // the first BACK may close the programme bar
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof ExitDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            player.key(KeyEvent.KEYCODE_BACK);
        }
        return (ExitDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean shown(ExitDialog dialog, int layout) {
        View v = dialog.findViewById(layout);
        return dialog.isShowing() && v != null && v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void backShowsTheEntriesInTurnAndTheBigPictureHasNoDownloadButton() throws Exception {
        ExitDialog dialog = exitScreen();
        assertTrue(shown(dialog, R.id.rlayout_recommend_app));
        assertEquals("点播客户端", ((TextView) dialog.findViewById(R.id.txt_app_name)).getText().toString());

        // BACK closes the screen, the next BACK shows the next entry
        player.key(KeyEvent.KEYCODE_BACK);
        player.key(KeyEvent.KEYCODE_BACK);
        assertTrue(shown(dialog, R.id.rl_recommend_three));
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_exit_recommon_movie)).getAdapter().getItemCount());

        player.key(KeyEvent.KEYCODE_BACK);
        player.key(KeyEvent.KEYCODE_BACK);
        assertTrue(shown(dialog, R.id.rl_recommend_movie));
        assertEquals("湖南卫视", ((TextView) dialog.findViewById(R.id.txt_movie_title)).getText().toString());

        player.key(KeyEvent.KEYCODE_BACK);
        player.key(KeyEvent.KEYCODE_BACK);
        assertTrue(shown(dialog, R.id.rl_recommend_big_show));
        assertNull(dialog.findViewById(R.id.rl_recommend_big_show).findViewById(R.id.llayout_exit_downloadorwatch));
    }

    @Test
    public void downloadOnTheAppEntryHandsThePackageToTheSystemInstaller() throws Exception {
        ExitDialog dialog = exitScreen();
        assertTrue(dialog.findViewById(R.id.llayout_exit_downloadorwatch).hasFocus());

        // OK on 下载, then the download runs on a background thread; its install intent is left for the system
        View front = LivePlayerHarness.frontWindow();
        long now = SystemClock.uptimeMillis();
        front.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        front.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install = next;
            }
        }

        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brivelia.live.providerFile", install.getData().getAuthority());
    }

    @Test
    public void anEntrysScanModelExtraReachesItsTargetAsAnInt() {
        // the started application's crash handler would end the test JVM when its background report fails later
        Thread.setDefaultUncaughtExceptionHandler(null);
        Intent single = ExitDialog.applyQueryParams(new Intent(), "scanModel=2");
        assertEquals(2, single.getIntExtra("scanModel", -1));
        Intent pairs = ExitDialog.applyQueryParams(new Intent(), "id=1&scanModel=3");
        assertEquals(3, pairs.getIntExtra("scanModel", -1));
        assertEquals("1", pairs.getStringExtra("id"));
    }
}
