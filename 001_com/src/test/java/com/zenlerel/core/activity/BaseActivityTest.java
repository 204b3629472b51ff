package com.zenlerel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.zenlerel.core.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseActivityTest {

    public static class HostActivity extends BaseActivity {
        final List<Integer> windowKeys = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            windowKeys.add(keyCode);
            return true;
        }
    }

    static class KeyProxy extends EventProxy {
        final List<String> seen;

        KeyProxy(Activity activity, String name, int keyCode, int priority, List<String> seen) {
            super(activity, name, keyCode, priority);
            this.seen = seen;
        }

        @Override
        public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
            seen.add(getEventProxyName() + " " + keyCode);
            return true;
        }
    }

    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void temporaryEventProxiesTakeKeysBeforeTheWindowByPriority() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        List<String> seen = new ArrayList<>();
        TemporaryEventController events = TemporaryEventController.getInstance();
        // a one-shot proxy for BACK above a lasting one for every key
        assertTrue(events.registerEventProxy(new KeyProxy(activity, "dialog", KeyEvent.KEYCODE_BACK,
                EventProxy.HIGH_PRIORITY, seen)));
        assertTrue(events.registerEventProxy(new KeyProxy(activity, "menu", EventProxy.NONE_KEY_CODE,
                EventProxy.LOW_PRIORITY, seen)));

        press(activity, KeyEvent.KEYCODE_BACK);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("[dialog 4, menu 4]", seen.toString());
        assertFalse(events.isRegistered("dialog"));
        assertTrue(activity.windowKeys.isEmpty());

        // once the activity stops, its proxies are dropped and keys reach the window again
        controller.pause().stop();
        controller.restart().start().resume();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("[dialog 4, menu 4]", seen.toString());
        assertEquals("[20]", activity.windowKeys.toString());
        assertFalse(events.isRegistered("menu"));
        controller.pause().stop().destroy();
    }

    @Test
    public void proxyForAnActivityNotInFrontIsRefused() {
        HostActivity front = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostActivity behind = Robolectric.buildActivity(HostActivity.class).create().get();
        List<String> seen = new ArrayList<>();
        assertFalse(TemporaryEventController.getInstance().registerEventProxy(
                new KeyProxy(behind, "late", KeyEvent.KEYCODE_MENU, EventProxy.MEDIUM_PRIORITY, seen)));
        assertTrue(TemporaryEventController.getInstance().registerEventProxy(
                new KeyProxy(front, "late", KeyEvent.KEYCODE_MENU, EventProxy.MEDIUM_PRIORITY, seen)));
        TemporaryEventController.getInstance().unRegisterEventProxy("late");
    }

    @Test
    public void lifecycleListenerHearsTheActivitiesItNames() {
        final List<String> events = new ArrayList<>();
        ActivityLifecycleListener listener = new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                events.add("created");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                events.add("started");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                events.add("resumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                events.add("paused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                events.add("stopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                events.add("destroyed");
            }
        };
        listener.addActivityTag(HostActivity.class.getName());
        ActivityLifecycleTransmitter.getInstance().registerListener(listener);

        Robolectric.buildActivity(HostActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[created, started, resumed, paused, stopped, destroyed]", events.toString());
        ActivityLifecycleTransmitter.getInstance().unRegisterListener(listener);
    }
}
