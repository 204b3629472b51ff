package com.brivelia.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 列表项里的跑马灯文字：项获得焦点时文字滚动（文字自身不取焦点）
 */
public class ItemMarqueeTextView extends TextView {

    public ItemMarqueeTextView(Context context) {
        this(context, null);
    }

    public ItemMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            if (((View) parent).isFocused()) {
                return true;
            }
        }
        return super.isFocused();
    }
}
