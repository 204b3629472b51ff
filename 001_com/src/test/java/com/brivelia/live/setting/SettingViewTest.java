package com.brivelia.live.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.config2.DomainConfig;
import com.brivelia.live.epg.LivePlayerHarness;
import com.brivelia.net.HttpManager;
import com.xw.app.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * The settings menu of the live screen: its rows come from setting.json, show the values the player uses, and a switch
 * row stores its value.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {

    private ActivityController<VstLiveActivity> controller;

    @Before
    public void setUp() {
        prepareLiveScreen();
    }

    @After
    public void tearDown() throws Exception {
        closeLiveScreen(controller);
    }

    /** As Application.onCreate does for the live screen, against the stub server: no ads, guide or source watchdog. */
    public static void prepareLiveScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(app);
        ComponentContext.setApplication(app);
        ComponentContext.mIsAdEnable = false;
        HttpManager.getInstance();
        SettingPrefs.putBoolean("is_show_bootpage", false);
        // no source-timeout watchdog (a real-time timer thread that outlives the test and changes the channel)
        SettingPrefs.putBoolean("auto_change_source", false);
        String base = StubServer.start().baseUrl();
        for (String key : new String[]{"s_live", "s_down", "s_log", "s_share", "s_domain"}) {
            SettingPrefs.putString(key, base);
        }
        DomainConfig.init(null);
    }

    public static void closeLiveScreen(ActivityController<VstLiveActivity> controller) throws Exception {
        controller.pause().stop().destroy();
        ComponentContext.mIsAdEnable = true;
        com.brivelia.live.db.MainLiveDBHelperTest.forgetContext();
    }

    @Test
    public void theTopLevelRowsComeFromTheAssetAndASwitchRowStoresItsValue() {
        controller = Robolectric.buildActivity(VstLiveActivity.class).setup();
        VstLiveActivity activity = controller.get();
        // the menu's "设置" item opens the settings panel with this page
        activity.liveControllerManager.showSetting("设置");
        ShadowLooper.idleMainLooper();
        ViewGroup content = (ViewGroup) activity.liveControllerManager.getController("settingController").getContentView()
                .findViewById(R.id.id_live_content);
        SettingView view = (SettingView) content.getChildAt(0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.adapter.getCount(); i++) {
            titles.add(view.adapter.getItem(i).title);
        }
        assertEquals("上下键换台反向", titles.get(0));
        assertTrue(titles.toString(), titles.contains("省份选择") && titles.contains("音量"));
        // nothing stored yet: the switches show the values the player uses
        LiveControllerManager lcm = activity.liveControllerManager;
        assertEquals(LivePlayerHarness.field(lcm, "isReverseUpDown"), view.adapter.getItem(0).value);
        assertEquals("显示频道号", view.adapter.getItem(2).title);
        assertEquals(lcm.isShowChannelNo(), view.adapter.getItem(2).value);

        ListView list = (ListView) view.findViewById(R.id.lv_setting);
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertFalse(SettingPrefs.getBoolean2("up_down_reverse", true));
        assertEquals(Boolean.FALSE, view.adapter.getItem(0).value);
    }
}
