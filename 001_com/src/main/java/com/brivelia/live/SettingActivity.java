package com.brivelia.live;

import android.app.Activity;
import android.os.Bundle;

import com.brivelia.live.setting.SettingView;

/**
 * 设置页（调试入口 MainTestActivity 的“设置”按钮）：整页显示设置菜单
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SettingView(this));
    }
}
