package com.brivelia.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical wheel of items: each item takes one cell the size of the wheel, the cells are stacked
 * top to bottom and the wheel shows the cell of the selected item. Up and down keys move the
 * selection round the wheel and report it to the listener.
 */
public class SimpleWheelLayout extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(int selected);
    }

    private OnItemSelectedListener listener;
    private int selected = -1;

    public SimpleWheelLayout(Context context) {
        super(context);
    }

    public SimpleWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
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
        scrollTo(0, position * getHeight());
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int w = lp.width == LayoutParams.MATCH_PARENT ? cellWidth : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int h = lp.height == LayoutParams.MATCH_PARENT ? cellHeight : getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(w, h);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (width - child.getMeasuredWidth()) / 2;
            int top = i * height + (height - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollTo(0, Math.max(0, selected) * height);
    }
}
