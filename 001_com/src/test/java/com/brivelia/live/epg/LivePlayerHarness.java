package com.brivelia.live.epg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.popupad.PopupAdManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Test set-up for the live screens: the program started from its launcher against the stub server (the tests run the
 * start's StubbedApplication, which points the settings at it before the program starts), the activities it asks for
 * started, keys sent to the front window.
 */
public final class LivePlayerHarness {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Starts the program and runs it until the live player plays a channel. */
    public VstLiveActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the program's crash handler ends the process after any uncaught exception: the test JVM keeps its own
        Thread.setDefaultUncaughtExceptionHandler(null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the start's streams: an hour long, an SD picture whose size the player reports as it starts
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600_000, 300);
            info.scheduleEventAtOffset(1, com.brivelia.live.Start.Run::reportVideoSize);
            return info;
        });
        // no source-timeout watchdog: a real-time timer thread that outlives the test and changes the channel of a
        // finished live screen in later tests (which share the pop-up ad manager)
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("auto_change_source", false).commit();
        forgetPopupAds();
        forgetFileProviderRoots();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 300; i++) {
            settle(100);
            // the plug-in and the channel list load on background threads
            Thread.sleep(30);
            Activity front = stack.peek().get();
            if (front instanceof VstLiveActivity) {
                LiveControllerManager lcm = ((VstLiveActivity) front).liveControllerManager;
                if (lcm != null && lcm.getLiveChannel() != null && isInitPlayer(lcm)) {
                    settle(1_000);
                    return (VstLiveActivity) front;
                }
            }
        }
        throw new AssertionError("the live player did not start playing");
    }

    private static boolean isInitPlayer(LiveControllerManager lcm) {
        return (Boolean) field(lcm, "isInitPlayer");
    }

    /** A field of the player's controller that this part's tests read (the controllers it holds). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    public void stop() {
        forgetPopupAds();
        for (ActivityController<? extends Activity> c : stack) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity already finished by the app
            }
        }
        stack.clear();
        SoManagerUtil.stopSoServer();
    }

    /**
     * The support FileProvider keeps each authority's folders in a static cache, which in this one test JVM still names
     * an earlier test's data folder: each test's own folders are read again.
     */
    public static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The pop-up ad manager is a process-wide singleton that keeps the first live screen it was asked from and its
     * shown ad: closes the ad while its window is there and lets the next live screen start a new manager.
     */
    private static void forgetPopupAds() {
        try {
            java.lang.reflect.Field instance = PopupAdManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            PopupAdManager ads = (PopupAdManager) instance.get(null);
            if (ads != null) {
                ads.dismissPopup();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
            previous.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
    }

    /** Runs the main looper for the given time of the app's clock, starting the activities the app asks for. */
    public void settle(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    launch(next);
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() && c != stack.peekLast()) {
                    boolean front = c == stack.peek();
                    stack.remove(c);
                    if (front) {
                        c.pause();
                    }
                    c.stop().destroy();
                    if (front) {
                        stack.peek().restart().resume();
                        stack.peek().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /** Presses a key on the front window that takes keys (a focusable pop-up or dialog, else the activity). */
    public void key(int keyCode) throws Exception {
        View target = frontWindow();
        long now = SystemClock.uptimeMillis();
        boolean handled = target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        // as the window's input stage does: an arrow nobody took moves the focus
        int direction = direction(keyCode);
        if (!handled && direction != 0 && target.findFocus() != null) {
            View next = target.findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        settle(1_000);
        // the list drops LEFT/RIGHT presses closer than 300 ms of the wall clock
        Thread.sleep(320);
    }

    /** Types a channel number digit by digit without a pause, as on the remote, and lets the player take it. */
    public void type(String number) throws Exception {
        View target = frontWindow();
        for (char digit : number.toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (digit - '0');
            long now = SystemClock.uptimeMillis();
            target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        }
        settle(2_000);
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    /** The window roots of the process, bottom first, as the start finds them. */
    public static List<View> windows() {
        return com.brivelia.live.Start.Run.windows();
    }

    public static View frontWindow() {
        View front = com.brivelia.live.Start.Run.frontWindow();
        if (front == null) {
            throw new AssertionError("no window takes keys");
        }
        return front;
    }
}
