package net.elnerex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import net.elnerex.tool.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

/**
 * The second program against the stub server (App.SERVER_PROPERTY): its P2P engines' native methods do
 * nothing here (instrumented packages), as no native library is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.letv", "com.drarilin"})
public class SecondProgramTest {

    String stubData = System.getProperty("stub.data");

    @Before
    public void stubServer() {
        System.setProperty(App.SERVER_PROPERTY, StubServer.start().baseUrl() + "/elnerex");
        App.setUserCookie(null);
        com.brivelia.live.epg.LivePlayerHarness.forgetFileProviderRoots();
    }

    /** Runs the main looper until the condition holds, 10 s at most (the program's own threads do the I/O). */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static ShadowApplication app() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The list as the start screen saves it. */
    static void channelList() throws Exception {
        // A new application each test: the DAO kept from an earlier one would hold that one's prefs.
        java.lang.reflect.Field dao = net.elnerex.biz.ChannelDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        App.cachedValue = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tvlist.json").getPath();
        StartActivity.fetchChannelList(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startChecksForUpdateFetchesTheListAndOpensTheHome() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];

        waitUntil(() -> (next[0] = app().getNextStartedActivity()) != null);

        assertEquals(LiveEnterActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(new File(App.cachedValue).length() > 50);
        assertTrue(start.isFinishing());
    }

    /** A server data folder whose update is newer than this build (stub.data, restored after the test). */
    static java.nio.file.Path newerUpdate() throws Exception {
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("stubdata");
        java.nio.file.Path elnerex = java.nio.file.Files.createDirectories(data.resolve("elnerex"));
        for (String name : new String[] {"tvlist.json", "signin.json", "kestrel.apk"}) {
            java.nio.file.Files.copy(new File(StubServer.dataDir(), "elnerex/" + name).toPath(), elnerex.resolve(name));
        }
        java.nio.file.Files.write(elnerex.resolve("update.json"),
                "{\"apkname\":\"kestrel.apk\",\"verCode\":5,\"apkfile\":\"kestrel.apk\",\"instruction\":\"新版本\"}"
                        .getBytes("UTF-8"));
        System.setProperty("stub.data", data.toString());
        return elnerex;
    }

    @After
    public void restoreStubData() {
        if (stubData == null) {
            System.clearProperty("stub.data");
        } else {
            System.setProperty("stub.data", stubData);
        }
    }

    /** Starts the program and waits for the update it offers. */
    static android.app.AlertDialog offeredUpdate() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** 更新 on the offered update; gives the next activity the program asks for. */
    static Intent take(android.app.AlertDialog update) throws Exception {
        update.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = app().getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void anAcceptedUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        newerUpdate();

        Intent install = take(offeredUpdate());

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), App.cachedLiveDataFileName);
        assertEquals(new File(StubServer.dataDir(), "elnerex/kestrel.apk").length(), apk.length());
    }

    @Test
    public void aMismatchedUpdateIsDroppedAndTheHomeOpens() throws Exception {
        java.nio.file.Path elnerex = newerUpdate();
        android.app.AlertDialog update = offeredUpdate();
        // The package changes after the update check gave its MD5.
        java.nio.file.Files.write(elnerex.resolve("kestrel.apk"), "another package".getBytes("UTF-8"));

        Intent next = take(update);

        assertEquals(LiveEnterActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), App.cachedLiveDataFileName).exists());
    }

    @Test
    public void homeTilePlaysTheLongestWatchedChannel() throws Exception {
        channelList();
        net.elnerex.biz.ChannelDao.getInstance(RuntimeEnvironment.getApplication()).setDuration(10201, 5000L);
        LiveEnterActivity home = Robolectric.buildActivity(LiveEnterActivity.class).setup().get();
        app().clearNextStartedActivities();

        home.findViewById(com.brivelia.live.R.id.tv_show_log_0).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = app().getNextStartedActivity()) != null);

        assertEquals(LivePlayer.class.getName(), next[0].getComponent().getClassName());
        assertEquals(10201, next[0].getIntExtra("vid", -1));
        assertEquals("2", next[0].getStringExtra("tid"));
    }

    @Test
    public void signInIsRefusedByTheAccountServer() throws Exception {
        channelList();
        LiveEnterActivity home = Robolectric.buildActivity(LiveEnterActivity.class).setup().get();

        home.findViewById(com.brivelia.live.R.id.tv_show_log_3).performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        dialog.userNameEdit.setText("viewer");
        dialog.passwordEdit.setText("secret");
        dialog.loginButton.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(App.getUserCookie());
        assertTrue(dialog.isShowing());
    }

    static LivePlayer player(String tid, int vid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayer.class)
                .putExtra("tid", tid).putExtra("vid", vid);
        return Robolectric.buildActivity(LivePlayer.class, intent).setup().get();
    }

    static String playing() {
        ShadowVideoView video = Shadows.shadowOf(LivePlayer.videoView);
        return video.getVideoPath();
    }

    @Test
    public void playerPlaysTheChannelAndKeysSwitchIt() throws Exception {
        channelList();
        String base = StubServer.start().baseUrl();
        LivePlayer player = player("1", 10101);
        ShadowLooper.idleMainLooper();
        assertEquals(base + "/elnerex/stream/10101.ts", playing());

        player.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(base + "/elnerex/stream/10102.ts", playing());
        // 10 s on the new channel: the switch is reported (TopReporter) with the channel left.
        stub.server.SecondProgramRoutes.TOP_REPORTS.clear();
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
        waitUntil(() -> !stub.server.SecondProgramRoutes.TOP_REPORTS.isEmpty());
        assertEquals("/elnerex/top?vid=10102&vid2=10101", stub.server.SecondProgramRoutes.TOP_REPORTS.get(0));

        // 2, 1: the number shows, and 2 s after the last key the channel numbered 21 plays.
        player.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        player.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        assertEquals("21", player.tipView.getText().toString());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(base + "/elnerex/stream/10201.ts", playing());
    }
}
