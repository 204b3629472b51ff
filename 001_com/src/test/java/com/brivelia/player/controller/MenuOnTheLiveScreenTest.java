package com.brivelia.player.controller;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.net.HttpManager;
import com.brivelia.player.view.SimpleWheelLayout;
import com.xw.app.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.StubServer;

/** The menu as the live screen opens it: MENU, up to the scale entry, another scale, which the player then keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class MenuOnTheLiveScreenTest {

    private ActivityController<VstLiveActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ComponentContext.mIsAdEnable = true;
        com.brivelia.live.db.MainLiveDBHelperTest.forgetContext();
    }

    private static void key(VstLiveActivity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void menuChoiceChangesTheScale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(app);
        ComponentContext.setApplication(app);
        HttpManager.getInstance();
        String base = StubServer.start().baseUrl();
        for (String k : new String[]{"s_live", "s_down", "s_log", "s_share", "s_domain"}) {
            SettingPrefs.putString(k, base);
        }
        SettingPrefs.putBoolean("is_show_bootpage", false);
        ComponentContext.mIsAdEnable = false;
        SettingPrefs.putBoolean("auto_change_source", false);
        DomainConfig.init(null);
        AtomicBoolean playing = new AtomicBoolean();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            playing.set(true);
            return new ShadowMediaPlayer.MediaInfo(3600_000, 100);
        });
        controller = Robolectric.buildActivity(VstLiveActivity.class).setup();
        VstLiveActivity activity = controller.get();
        for (int i = 0; i < 150 && !playing.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(playing.get());

        key(activity, KeyEvent.KEYCODE_MENU);
        SimpleWheelLayout wheel = MenuController.wheel;
        assertTrue(wheel != null && wheel.isShown());
        String scale = activity.getString(activity.liveControllerManager.supportSetting().get(0).getSettingTitle());
        for (int i = 0; i < wheel.getChildCount() && !selected(wheel, scale); i++) {
            // the menu is a pop-up window in front of the activity: the key goes to that window
            wheel.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            wheel.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(selected(wheel, scale));

        SharedPreferences media = Utils.getSharedPreferences(activity, "media");
        int before = media.getInt("live_scale", -1);
        ViewGroup choices = (ViewGroup) ((ViewGroup) wheel.getParent()).findViewById(R.id.menu_controller_container);
        for (int i = 0; i < choices.getChildCount() && media.getInt("live_scale", -1) == before; i++) {
            if (choices.getChildAt(i) instanceof TextView && !choices.getChildAt(i).isSelected()) {
                choices.getChildAt(i).performClick();
            }
        }
        assertNotEquals(before, media.getInt("live_scale", -1));
    }

    private static boolean selected(SimpleWheelLayout wheel, String title) {
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i).isSelected()) {
                return title.equals(((TextView) wheel.getChildAt(i)).getText().toString());
            }
        }
        return false;
    }
}
