package com.brivelia.dev.common.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivelia.dev.common.base.ComponentContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingPrefsTest {

    @Before
    public void init() {
        ComponentContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesLandInTheSettingFileAndReadBackUnderEveryName() {
        SettingPrefs.putString("province", "广东");
        SettingPrefs.putBoolean("auto_update", true);
        SettingPrefs.putInt("player_decoder", 101);

        assertEquals("广东", RuntimeEnvironment.getApplication()
                .getSharedPreferences("setting", Context.MODE_PRIVATE).getString("province", null));
        assertEquals("广东", PrefUtil.getString("province"));
        assertEquals("广东", com.brivelia.dev.common.pref.PrefUtil.getString("province", "北京"));
        assertTrue(SettingPrefs.getBoolean("auto_update", false));
        assertEquals(101, SettingPrefs.getInt("player_decoder", 102));
    }

    @Test
    public void missingKeysGiveTheCallersDefault() {
        assertEquals("北京", SettingPrefs.getString("province", "北京"));
        assertNull(com.brivelia.dev.common.sp.PreferenceUtil.getString("custom_uuid"));
        assertFalse(SettingPrefs.getBoolean("month", false));
        assertEquals(4, SettingPrefs.getInt("scale", 4));
    }
}
