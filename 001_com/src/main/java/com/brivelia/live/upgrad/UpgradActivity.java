package com.brivelia.live.upgrad;

import android.app.Activity;
import android.os.Bundle;

/**
 * 升级页（调试入口 MainTestActivity 的“升级”按钮）：整页显示软件更新/关于
 */
public class UpgradActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new UpgradView(this));
    }
}
