package com.brivelia.live.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.xw.app.main.R;

/**
 * 软件优化：重新加载解析插件和频道数据库，完成后重启应用
 */
public class OptimizationView extends LinearLayout {

    /** 优化进度提示 */
    TextView infoView;

    public OptimizationView(Context context) {
        super(context);
    }

    public OptimizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        infoView = (TextView) findViewById(R.id.txt_optimization_info);
    }

    /**
     * 开始优化，重载在后台线程进行
     */
    public void startOptimization() {
        LogUtil.i("OptimizationView", "startOptimization");
        infoView.setText("正在优化,请稍候...");
        BackgroundExecutor.execute2(new CacheReloadTask(this));
    }
}
