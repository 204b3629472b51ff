package com.brivelia.live.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelia.dev.common.util.BackgroundExecutor;
import com.xw.app.main.R;

/**
 * The "软件优化" page of the settings panel (layout_optimization): clears the plug-in data and the
 * channel list in the background (CacheReloadTask), then says so and restarts the app.
 */
public class OptimizationView extends LinearLayout {
    TextView infoView;

    public OptimizationView(Context context) {
        super(context);
    }

    public OptimizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptimizationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        infoView = (TextView) findViewById(R.id.txt_optimization_info);
    }

    /** Starts the clean-up; the text changes again when it is done. */
    public void startOptimization() {
        infoView.setText("正在优化,请稍候...");
        BackgroundExecutor.execute2(new CacheReloadTask(this));
    }
}
