/*
 * An ImageView subclass whose onDraw catches any Exception thrown while drawing and logs it,
 * instead of letting it propagate.
 */
package com.zalranex.tv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 绘制出错时不崩溃的图像组件
 */
public class ImageView extends android.widget.ImageView {
    private static final String TAG = "ImageView";
    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // A successful draw is logged as well, so this message appears on every redraw.
            super.onDraw(canvas);
            Log.e(TAG,"图片正常显示");
        } catch (Exception e) {
            Log.e(TAG,"图片硬件加速出错了",e);
        }
    }
}
