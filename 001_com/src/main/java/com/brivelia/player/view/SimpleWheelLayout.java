package com.brivelia.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical wheel of items: one item is selected and kept in the vertical middle; up and down keys
 * move the selection round the wheel and report it to the listener.
 */
public class SimpleWheelLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int selected);
    }

    private OnItemSelectedListener listener;
    private int selected = -1;

    public SimpleWheelLayout(Context context) {
        super(context);
        init();
    }

    public SimpleWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelected() {
        return selected;
    }

    /** Selects an item by position and reports it; a position outside the items is ignored. */
    public void setSelected(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        if (selected >= 0 && selected < getChildCount()) {
            getChildAt(selected).setSelected(false);
        }
        selected = position;
        getChildAt(position).setSelected(true);
        requestLayout();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        selected = -1;
        scrollTo(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = getChildCount();
        if (count > 0 && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            int from = selected < 0 ? 0 : selected;
            int step = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1;
            setSelected((from + step + count) % count);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (selected >= 0 && selected < getChildCount()) {
            View child = getChildAt(selected);
            int childCenter = (child.getTop() + child.getBottom()) / 2;
            scrollTo(0, childCenter - getHeight() / 2);
        }
    }
}
