package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.fragment.OperationFragment;
import com.brivelia.live.setting.SettingFragment;
import com.xw.app.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The developers' entry screen (started by name, as `am start -n` does) and the settings and tab screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class MainTestActivityTest {
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(app);
        // a TV's windows are not in touch mode (the remote's keys move the focus)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private Activity start(Class<? extends Activity> type) {
        controller = Robolectric.buildActivity(type).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    /** A remote's key: an arrow nobody took moves the focus, as the window's input stage does. */
    private static void key(Activity activity, int code) {
        View root = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        int direction = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!handled && direction != 0) {
            root.findFocus().focusSearch(direction).requestFocus(direction);
        }
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void okOnAButtonStartsItsScreenAndTheUserButtonStartsNone() {
        Activity entry = start(MainTestActivity.class);
        key(entry, KeyEvent.KEYCODE_DPAD_DOWN);
        key(entry, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        key(entry, KeyEvent.KEYCODE_DPAD_DOWN);
        key(entry, KeyEvent.KEYCODE_DPAD_DOWN);
        key(entry, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.user, entry.getWindow().getDecorView().findFocus().getId());
        key(entry, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void okOnASwitchOfTheSettingsPageStoresItsValue() {
        SettingPrefs.putBoolean("up_down_reverse", false);
        Activity settings = start(SettingActivity.class);
        key(settings, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(SettingPrefs.getBoolean2("up_down_reverse", false));
    }

    @Test
    public void theTabScreensRecyclerAdapterHoldsItsTabs() {
        MainActivity tabs = (MainActivity) start(MainActivity.class);
        assertEquals(tabs.rootListView.getCount(), tabs.rootAdapter.getItemCount());
    }

    @Test
    public void theSettingsAndHelpTabsShowTheirPagesAndOkEnlargesAHelpPage() {
        MainActivity tabs = (MainActivity) start(MainActivity.class);
        key(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
        key(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(tabs.fragmentManager.findFragmentByTag("设置") instanceof SettingFragment);

        key(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
        OperationFragment help = (OperationFragment) tabs.fragmentManager.findFragmentByTag("操作指引");
        assertTrue(help.isVisible());

        key(tabs, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(tabs, KeyEvent.KEYCODE_DPAD_CENTER);
        View page = help.getView().findViewById(R.id.animation_imageview);
        // the page grows to the width of the screen, centred on it (though the page sits right of the tab list)
        assertEquals(ScreenParameter.getScreenWidth(tabs), page.getWidth() * page.getScaleX(), 1f);
        int[] at = new int[2];
        ((View) page.getParent()).getLocationInWindow(at);
        assertEquals(ScreenParameter.getScreenWidth(tabs) / 2f, at[0] + page.getX() + page.getWidth() / 2f, 1f);
    }
}
