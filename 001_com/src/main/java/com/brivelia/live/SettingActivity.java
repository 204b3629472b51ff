package com.brivelia.live;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivelia.live.setting.SettingFragment;

/**
 * 设置页（调试入口 MainTestActivity 的“设置”按钮）：整页显示设置菜单
 */
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the stand-alone settings page (MainActivity's 设置 tab); SettingView needs the live screen's manager
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commit();
    }
}
