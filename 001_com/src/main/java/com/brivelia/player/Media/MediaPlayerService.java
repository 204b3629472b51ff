/*
 * Hosts a floating overlay window for video playback, created from a Service when the
 * isEnableFloatWindow setting is on. startPlayerService triggers onStartCommand, which builds the
 * window once, wires a drag handler, close listeners and a TextureView surface listener, and adds
 * it through the WindowManager. The window, its layout params, the WindowManager and the player
 * attached through setCurrentPlayer are static, so the static stop and player methods act on them
 * without a service instance. stopPlayerService stops the player, removes the view and clears that
 * state, so the next start builds a fresh window.
 */
package com.brivelia.player.Media;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

import java.util.List;

public class MediaPlayerService extends Service {
    private int serviceId = 11001;
    private static WindowManager.LayoutParams windowParams;
    static WindowManager windowManager;
    /**
     * True while the overlay is added; keeps repeated start commands from adding a second window.
     */
    public static boolean floatWindowShown;

    private static Intent buildIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void startPlayerService(Context context) {
        LogUtil.i(" ---------intentToStart------");
        final Intent service = buildIntent(context);
        context.startService(service);
    }

    static View floatView;

    public static void stopPlayerService(Context context) {
        // Acts only when a window was created: the surface is detached before stop, and the state
        // is cleared so that a later start shows the window again.
        if (windowManager != null) {
            if (currentPlayer != null) {
                currentPlayer.setSurface(null);
                currentPlayer.stop();
            }
            windowManager.removeView(floatView);
            clearFloatWindow();
        }
        final Intent service = buildIntent(context);
        context.stopService(service);
    }

    private static boolean floatWindowEnabled;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("MediaPlayerService-> onStartCommand");
        // Read on every start command, so a changed setting applies from the next start; when it
        // is off, the service runs with no window.
        floatWindowEnabled = SettingPrefs.getBoolean("isEnableFloatWindow", false);
        if (floatWindowEnabled) {
            if (!floatWindowShown) {
                LogUtil.i("--floatWindow---");
                floatWindowShown = true;
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowParams = new WindowManager.LayoutParams();
                windowParams.format = PixelFormat.RGB_565;
                // Uses TYPE_APPLICATION_OVERLAY on API 26 and later and TYPE_SYSTEM_ALERT before
                // that.
                windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                windowParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                // Not focusable, so key input stays with the app below the window.
                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;

                final int w = ScreenParameter.getScreenWidth(this);
                final int h = ScreenParameter.getScreenHeight(this);
                // The window is two thirds of the shorter screen side at 16:9. On 1920x1080 the
                // width is 1080 / 1.5 = 720 and the height is 720 * 9 / 16 = 405.
                int width = w > h ? h : w;
                LogUtil.i("   width -> " + width);
                windowParams.width = (int) (width / 1.5);
                windowParams.height = windowParams.width * 9 / 16;
                floatView = LayoutInflater.from(this).inflate(R.layout.window_media, null);
                floatView.setOnTouchListener(new TouchListener());
                TextureView mediaView = (TextureView) floatView.findViewById(R.id.wm_media_view);
                View close = floatView.findViewById(R.id.wm_media_close);
                View media_black = floatView.findViewById(R.id.wm_media_black);
                media_black.setOnClickListener(new ServiceCloseListener(this));
                close.setOnClickListener(new ServiceClickListener(this));
                mediaView.setSurfaceTextureListener(new SurfaceListener(this));
                windowManager.addView(floatView, windowParams);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    static VideoPlayer currentPlayer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    // drags the floating window; reports the touch as consumed once it moved
    private final class TouchListener implements View.OnTouchListener {
        private int lastRawX;
        private int lastRawY;
        private int downX;
        private int downY;
        private boolean moved;

        /**
         * On down it records the raw and local positions. Each move shifts windowParams by the raw
         * delta since the last event and updates the layout, so the window follows the finger. The
         * result turns true once the local position has moved 5 px or more on either axis since
         * the down, and stays true until the next down.
         */
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    windowParams.x += rawX - lastRawX;
                    windowParams.y += rawY - lastRawY;
                    windowManager.updateViewLayout(floatView, windowParams);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    float dx = x - downX;
                    float dy = y - downY;
                    if (Math.abs(dx) >= 5 || Math.abs(dy) >= 5) {
                        this.moved = true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downX = x;
                    downY = y;
                    break;
            }
            return moved;
        }
    }

    /**
     * A different current player is stopped if playing and then released. Passing the same player
     * leaves it untouched, and passing null releases the current one and leaves none.
     */
    public static void setCurrentPlayer(VideoPlayer player) {
        if (currentPlayer != null && currentPlayer != player) {
            if (currentPlayer.isPlaying()) {
                currentPlayer.stop();
            }
            currentPlayer.release();
            currentPlayer = null;
        }
        currentPlayer = player;
    }

    /** Stops and releases the player shown in the window. */
    static void releasePlayer() {
        setCurrentPlayer(null);
    }

    /** Forgets the removed window, so the next start command shows it again. */
    static void clearFloatWindow() {
        floatWindowShown = false;
        floatView = null;
        windowManager = null;
    }

    public static VideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Looks at up to 100 running tasks and moves the first one whose top activity belongs to this
     * app's package to the front; nothing happens if none matches or the ActivityManager is
     * unavailable.
     */
    public static void bringAppToFront(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
        if (null != activityManager) {
            runningTaskInfos = activityManager.getRunningTasks(100);
        }
        if (null != runningTaskInfos) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (null != runningTaskInfo.topActivity) {
                    if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                        activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                        break;
                    }
                }
            }
        }
    }
}
