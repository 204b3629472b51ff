package com.brivelia.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.player.api.VideoPlayer;
import com.brivelia.player.setting.SettingInfo;
import com.brivelia.player.view.SimpleWheelLayout;
import com.xw.app.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The menu and the seek bar panels on a host that plays the live screen's part (settings and playback). */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelsTest {

    /** Scale (key 0) and decoder (key 1) settings, a 10 min programme at 100 s. */
    static final class Host extends ControllerManager implements VideoPlayer {
        final List<String> calls = new ArrayList<>();
        int decoder = 100;
        int scale = 1;
        long position = 100000;

        Host(Activity activity) {
            super(activity);
        }

        @Override
        public void changArguments(Bundle arguments) {
        }

        @Override
        public SparseArray<SettingInfo> supportSetting() {
            SparseArray<SettingInfo> settings = new SparseArray<>();
            settings.put(0, new SettingInfo<Integer>(0, android.R.string.ok, R.drawable.ic_live_default,
                    new ArrayList<>(Arrays.asList(0, 1, 2)), scale));
            settings.put(1, new SettingInfo<Integer>(1, android.R.string.cancel, R.drawable.ic_live_default,
                    new ArrayList<>(Arrays.asList(100, 101)), decoder));
            return settings;
        }

        @Override
        public void changeSetting(int id, Object value) {
            calls.add("change " + id + "=" + value);
        }

        @Override
        public Object getSetting(int id) {
            return id == 1 ? (Object) decoder : id == 3 ? (Object) "cntv" : (Object) scale;
        }

        @Override
        public ArrayList getSettings(int id) {
            return supportSetting().get(id).getSettings();
        }

        @Override
        public String parseName(int id, Object value) {
            return id == 1 ? (((Integer) value) == 101 ? "软解" : "硬解") : "比例" + value;
        }

        @Override
        public String getPlatformIconUrl(String source) {
            return null;
        }

        @Override
        public CharSequence getFilmTitle() {
            return "节目";
        }

        @Override
        public String getSource() {
            return null;
        }

        @Override
        public int getRate() {
            return 0;
        }

        @Override
        public boolean isPlaying() {
            return true;
        }

        @Override
        public void executePause() {
            calls.add("pause");
        }

        @Override
        public void executePlay() {
            calls.add("play");
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean seekTo(int msec) {
            calls.add("seek " + msec);
            return true;
        }

        @Override
        public long getDuration() {
            return 600000;
        }

        @Override
        public long getPosition() {
            return position;
        }
    }

    private Activity activity;
    private Host host;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        host = new Host(activity);
        host.setAnchorView(root);
    }

    private static KeyEvent down(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    @Test
    public void menuChoiceChangesTheDecoderAndTheScale() {
        MenuController menu = new MenuController(activity, host);
        host.putController("MenuController", menu);
        host.show("MenuController");
        ShadowLooper.idleMainLooper();
        SimpleWheelLayout wheel = MenuController.wheel;
        ViewGroup container = (ViewGroup) ((View) wheel.getParent()).findViewById(R.id.menu_controller_container);
        // The wheel opens on the middle entry: the decoder, with its two choices and a divider.
        assertEquals(2, wheel.getChildCount());
        assertTrue(wheel.getChildAt(1).isSelected());
        assertEquals("软解", ((TextView) container.getChildAt(2)).getText().toString());
        container.getChildAt(2).performClick();
        assertEquals("change 1=101", host.calls.get(host.calls.size() - 1));

        menu.getContentView().dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(wheel.getChildAt(0).isSelected());
        container.getChildAt(4).performClick();
        assertEquals("change 0=2", host.calls.get(host.calls.size() - 1));
    }

    @Test
    public void menuFrameStandsOnTheFocusedChoiceAndTheBarStays() {
        MenuController menu = new MenuController(activity, host);
        host.putController("MenuController", menu);
        host.show("MenuController");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View bar = (View) MenuController.wheel.getParent();
        ViewGroup frame = (ViewGroup) menu.getContentView().findViewById(R.id.menu_controller_border);
        View focused = bar.findFocus();
        int[] item = new int[2];
        focused.getLocationInWindow(item);
        // the frame slides over the focused choice; the bar with the wheel and the choices stays on screen
        assertEquals(item[0], frame.getX() + frame.getChildAt(0).getX(), 1f);
        assertEquals(0f, bar.getX(), 0f);
    }

    @Test
    public void seekBarKeysSeekOnceTheyPause() {
        PlayerController seek = new PlayerController(activity, host);
        host.putController("seekController", seek);
        host.show("seekController");
        ShadowLooper.idleMainLooper();
        View content = seek.getContentView();
        content.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT));
        content.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(host.calls.isEmpty());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("seek 140000"), host.calls);
    }

    @Test
    public void seekBarSkipsFifteenSecondsOnlyInsideTheProgramme() {
        PlayerController seek = new PlayerController(activity, host);
        host.putController("seekController", seek);
        host.show("seekController");
        ShadowLooper.idleMainLooper();
        View content = seek.getContentView();
        content.dispatchKeyEvent(down(KeyEvent.KEYCODE_MEDIA_NEXT));
        host.position = 10000;
        content.dispatchKeyEvent(down(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        host.position = 590000;
        content.dispatchKeyEvent(down(KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals(Arrays.asList("seek 115000"), host.calls);
    }

    @Test
    public void contactPanelShowsTheGroupQrCodeThenHidesItself() throws Exception {
        QQController qq = new QQController(activity);
        host.putController("QQController", qq);
        host.show("QQController");
        ImageView qr = (ImageView) qq.getContentView().findViewById(R.id.qq_qrcode);
        for (int i = 0; i < 250 && qr.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(qr.getDrawable());
        assertTrue(host.isShowing("QQController"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(host.isShowing("QQController"));
    }

    @Test
    public void okOnTheSeekBarPausesThePlayer() {
        PlayerController seek = new PlayerController(activity, host);
        host.putController("seekController", seek);
        host.show("seekController");
        ShadowLooper.idleMainLooper();
        seek.getContentView().dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(Arrays.asList("pause"), host.calls);
    }

    @Test
    public void keyScrolledRowStaysBetweenZeroAndItsRange() {
        com.brivelia.player.widget.LinearLayout row = new com.brivelia.player.widget.LinearLayout(activity);
        row.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0, row.scroller.getFinalX());
        for (int i = 0; i < 4; i++) {
            row.scroller.abortAnimation();
            row.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(row.scrollRange, row.scroller.getFinalX());
    }
}
