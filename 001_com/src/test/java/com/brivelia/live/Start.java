package com.brivelia.live;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (README, "Start the program"): starts the stub server, boots the application
 * from the manifest, launches the manifest's launcher activity (or, with the argument "second", the second program's
 * net.elnerex.UI.StartActivity, or, as `am start -n` does, the manifest's activity that a first argument names), lets
 * the main looper run, then sends the keys given on the command line one by one to
 * the front window. After the start and after each key it prints the front activity and the shown windows (dialogs,
 * pop-ups, panels) with their visible texts, and writes a PNG of the screen under target/screens/.
 * It stands in for the system only: it starts the activities the app asks for and gives the media player the stub
 * server's streams; the app's own code does the rest.
 */
public final class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.args", String.join(" ", args));
        // the device's time zone, as the tests' (surefire's user.timezone): the EPG server's days are Beijing days
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    // the manifest's application class (the unit tests' robolectric.properties name a plain one), on a device whose
    // stored settings point at the stub server
    @Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = Start.Run.StubbedApplication.class,
            instrumentedPackages = {"com.letv", "com.drarilin"})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        /** The program's application, started on a device whose stored settings point at the stub server. */
        public static class StubbedApplication extends com.brivelia.live.Application {
            @Override
            public void onCreate() {
                String base = StubServer.start().baseUrl();
                // the existing server settings (s_* prefs) point the app at the stub server
                android.content.SharedPreferences.Editor prefs = getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
                for (String key : new String[]{"s_live", "s_down", "s_log", "s_share", "s_domain", "s_stat", "s_iplookup", "s_data"}) {
                    prefs.putString(key, base);
                }
                prefs.commit();
                // the other parts' host settings (the P2P engines' native methods do nothing in the instrumented
                // packages above)
                System.setProperty("reachability.url", base + "/domain.json");
                System.setProperty("elnerex.server", base + "/elnerex");
                System.setProperty("voice.udp.host", "127.0.0.1");
                System.setProperty("voice.udp.scanPort", "0");
                System.setProperty("voice.udp.port", "0");
                System.setProperty("voice.report.host", base);
                System.setProperty("forcetv.netstat", "netstat -n");
                // the OTT SDK's host rewriting (its licence service, carousel and play requests)
                com.ixraren.protocols.utils.DnsUtil.redirectHost = "127.0.0.1:" + StubServer.start().port();
                super.onCreate();
            }
        }

        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
        private int shot;

        @Test
        public void run() throws Exception {
            List<String> args = new ArrayList<>();
            for (String a : System.getProperty("start.args", "").split("\\s+")) {
                if (!a.isEmpty()) {
                    args.add(a);
                }
            }
            boolean second = !args.isEmpty() && args.get(0).equalsIgnoreCase("second");
            if (second) {
                args.remove(0);
            }
            // as `am start -n` does: a first argument naming an activity of the manifest starts that one
            String named = !second && !args.isEmpty() && args.get(0).contains(".") ? args.remove(0) : null;
            Application app = RuntimeEnvironment.getApplication();
            StubServer server = StubServer.start();
            // a TV on Ethernet/Wi-Fi
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // the stub server's streams play for an hour with an SD picture, whose size the player reports as it starts;
            // a "broken" one fails half a second after it starts
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600_000, 300);
                info.scheduleEventAtOffset(1, Run::reportVideoSize);
                if (url(dataSource).contains("broken")) {
                    info.scheduleErrorAtOffset(500, 1, -1004);
                }
                return info;
            });

            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            Intent launch;
            if (second) {
                launch = new Intent(Intent.ACTION_MAIN).setClassName(app, "net.elnerex.UI.StartActivity");
            } else if (named != null) {
                launch = new Intent().setClassName(app, named);
            } else {
                launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            }
            System.out.println("start: " + launch.getComponent().getClassName() + ", stub server " + server.baseUrl());
            // a TV's windows are not in touch mode (the remote's keys move the focus)
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            launch(launch);
            if (!settle(15_000)) {
                return;
            }
            report("start");
            for (String key : args) {
                // a number of several digits (e.g. 101) is typed digit by digit without a pause
                String[] presses = key.matches("\\d{2,}") ? key.split("") : new String[]{key};
                View target = frontWindow();
                if (target == null) {
                    System.out.println("no window takes keys");
                    break;
                }
                for (String press : presses) {
                    int code = keyCode(press);
                    boolean handled = target.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, 0));
                    // as the system's input stage does with an arrow key no view took: move the focus
                    int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                            : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
                    View focused = target.findFocus();
                    if (!handled && dir != 0 && focused != null) {
                        View next = focused.focusSearch(dir);
                        if (next != null && next != focused) {
                            next.requestFocus(dir);
                        }
                    }
                    target.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
                }
                if (!settle(3_000)) {
                    return;
                }
                report(key);
            }
        }

        /** The address a media data source was made from. */
        static String url(org.robolectric.shadows.util.DataSource dataSource) {
            try {
                java.lang.reflect.Field field = dataSource.getClass().getDeclaredField("dataSource");
                field.setAccessible(true);
                return String.valueOf(field.get(dataSource));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** As a real stream's player does: tells the app the picture's size (720x576, an SD stream). */
        public static void reportVideoSize(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
            try {
                java.lang.reflect.Field field = android.media.MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
                field.setAccessible(true);
                android.media.MediaPlayer.OnVideoSizeChangedListener listener = (android.media.MediaPlayer.OnVideoSizeChangedListener) field.get(player);
                if (listener != null) {
                    listener.onVideoSizeChanged(player, 720, 576);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static int keyCode(String key) {
            String k = key.toUpperCase();
            switch (k) {
                case "OK":
                    return KeyEvent.KEYCODE_DPAD_CENTER;
                case "UP":
                case "DOWN":
                case "LEFT":
                case "RIGHT":
                    return KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + k);
                default:
                    int code = KeyEvent.keyCodeFromString(k.startsWith("KEYCODE_") ? k : "KEYCODE_" + k);
                    if (code == KeyEvent.KEYCODE_UNKNOWN) {
                        throw new IllegalArgumentException("unknown key " + key);
                    }
                    return code;
            }
        }

        @SuppressWarnings("unchecked")
        private void launch(Intent intent) throws ClassNotFoundException {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> previous = stack.peek();
            if (previous != null && !previous.get().isFinishing()) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.push(controller);
            if (previous != null && !previous.get().isFinishing()) {
                previous.stop();
                // as the system does for a stopped activity's window
                previous.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Runs the main looper for the given time of the app's clock, starting the activities the app asks for.
         * False when the app's main thread threw (printed, as the system would show the crash).
         */
        private boolean settle(long millis) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            for (long t = 0; t < millis; t += 100) {
                try {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                } catch (RuntimeException e) {
                    System.out.println("== the app's main thread stopped: " + e);
                    for (StackTraceElement at : e.getStackTrace()) {
                        if (at.getClassName().startsWith("org.robolectric")) {
                            break;
                        }
                        System.out.println("    at " + at);
                    }
                    return false;
                }
                Thread.sleep(10);
                for (View root : windows()) {
                    prepareVideoViews(root);
                }
                Intent next;
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                        launch(next);
                    } else {
                        System.out.println("  (asks the system for " + next + ")");
                    }
                }
                for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                    if (c.get().isFinishing()) {
                        boolean front = c == stack.peek();
                        stack.remove(c);
                        if (front) {
                            c.pause();
                        }
                        c.stop().destroy();
                        if (front && !stack.isEmpty()) {
                            stack.peek().restart().resume();
                            stack.peek().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            return true;
        }

        private final java.util.Map<View, String> prepared = new java.util.WeakHashMap<>();

        /** As the system's media player does: a VideoView given a stream reports it prepared (Robolectric's never does). */
        private void prepareVideoViews(View view) {
            if (view instanceof android.widget.VideoView) {
                org.robolectric.shadows.ShadowVideoView video = shadowOf((android.widget.VideoView) view);
                String path = video.getVideoPath();
                if (path != null && !path.equals(prepared.get(view)) && video.getOnPreparedListener() != null) {
                    prepared.put(view, path);
                    video.getOnPreparedListener().onPrepared(null);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    prepareVideoViews(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        /** The window roots of the process, bottom first (activities, dialogs, pop-ups, toasts). */
        @SuppressWarnings("unchecked")
        public static List<View> windows() {
            try {
                Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                Object instance = global.getMethod("getInstance").invoke(null);
                java.lang.reflect.Field views = global.getDeclaredField("mViews");
                views.setAccessible(true);
                List<View> out = new ArrayList<>();
                for (View v : (List<View>) views.get(instance)) {
                    if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                        out.add(v);
                    }
                }
                return out;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The top window that takes keys, as the system's input dispatch picks it. */
        public static View frontWindow() {
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0; i--) {
                ViewGroup.LayoutParams lp = roots.get(i).getLayoutParams();
                if (lp instanceof WindowManager.LayoutParams
                        && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    return roots.get(i);
                }
            }
            return null;
        }

        private void report(String step) throws Exception {
            Activity front = stack.isEmpty() ? null : stack.peek().get();
            System.out.println("== after " + step + ": front activity " + (front == null ? "none" : front.getClass().getName()));
            List<View> roots = windows();
            int width = 1280;
            int height = 720;
            Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            canvas.drawColor(Color.BLACK);
            for (View root : roots) {
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                CharSequence title = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).getTitle() : "";
                List<String> texts = new ArrayList<>();
                collectTexts(root, texts);
                System.out.println("  window " + title + " (" + root.getClass().getSimpleName() + "): " + texts);
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    int[] at = new int[2];
                    root.getLocationOnScreen(at);
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    drawWithPictures(root, canvas);
                    canvas.restore();
                }
            }
            for (ShadowMediaPlayer player : players) {
                if (player.getState() == ShadowMediaPlayer.State.STARTED && player.getDataSource() != null) {
                    System.out.println("  playing " + url(player.getDataSource()));
                }
            }
            for (View root : roots) {
                printVideoViews(root);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_]", "_")));
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen " + png.getPath());
        }

        /**
         * Draws a window as the system's compositor shows it: a playing stream's picture fills the video surface it
         * plays on, in the surface view's place (the stub streams carry no frames: a plain grey stands for the picture).
         */
        private void drawWithPictures(View root, Canvas canvas) {
            boolean playing = false;
            for (ShadowMediaPlayer player : players) {
                playing |= player.getState() == ShadowMediaPlayer.State.STARTED;
            }
            java.util.Map<View, android.graphics.drawable.Drawable> surfaces = new java.util.HashMap<>();
            collectSurfaces(root, playing, surfaces);
            for (View surface : surfaces.keySet()) {
                surface.setBackgroundColor(0xff404040);
            }
            root.draw(canvas);
            for (java.util.Map.Entry<View, android.graphics.drawable.Drawable> surface : surfaces.entrySet()) {
                surface.getKey().setBackground(surface.getValue());
            }
        }

        /** The shown surface views that a stream plays on, with their own backgrounds. */
        private static void collectSurfaces(View view, boolean playing, java.util.Map<View, android.graphics.drawable.Drawable> out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof android.view.SurfaceView && (playing
                    || view instanceof android.widget.VideoView && ((android.widget.VideoView) view).isPlaying())) {
                out.put(view, view.getBackground());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectSurfaces(((ViewGroup) view).getChildAt(i), playing, out);
                }
            }
        }

        /** The streams the VideoViews (the second program's player) play. */
        private static void printVideoViews(View view) {
            if (view instanceof android.widget.VideoView && ((android.widget.VideoView) view).isPlaying()) {
                System.out.println("  playing " + shadowOf((android.widget.VideoView) view).getVideoPath());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printVideoViews(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        private static void collectTexts(View view, List<String> out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    out.add(text.toString().trim().replace('\n', ' '));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectTexts(group.getChildAt(i), out);
                }
            }
        }
    }

    private Start() {
    }
}
