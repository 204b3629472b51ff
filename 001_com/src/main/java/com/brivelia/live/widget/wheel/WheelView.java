package com.brivelia.live.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of rows with the current item in the middle. DPAD_UP/DOWN step one item (wrapping
 * round when cyclic) and tell the changing and scrolling listeners.
 */
public class WheelView extends LinearLayout {
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private boolean cyclic;
    private final LinearLayout itemsLayout;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        itemsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        buildItems();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        buildItems();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        itemsLayout.removeAllViews();
        currentItem = 0;
        buildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The group holding the visible rows, top to bottom.
     */
    public ViewGroup getItemParent() {
        return itemsLayout;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scroll(keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void scroll(int step) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int next = currentItem + step;
        if (!cyclic && (next < 0 || next >= count)) {
            return;
        }
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        setCurrentItem(next);
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Fills the visible rows around the current item, reusing the row views already built. Rows
     * outside the list (not cyclic) and repeats (cyclic list shorter than the wheel) are left out.
     */
    private void buildItems() {
        int count = getItemsCount();
        List<Integer> indexes = new ArrayList<Integer>();
        int half = visibleItems / 2;
        for (int i = currentItem - half; count > 0 && i <= currentItem + half; i++) {
            int index = cyclic ? ((i % count) + count) % count : i;
            if (index >= 0 && index < count && !indexes.contains(index)) {
                indexes.add(index);
            }
        }
        for (int row = 0; row < indexes.size(); row++) {
            View convertView = row < itemsLayout.getChildCount() ? itemsLayout.getChildAt(row) : null;
            View view = adapter.getItem(indexes.get(row), convertView, itemsLayout);
            if (view != convertView) {
                if (convertView != null) {
                    itemsLayout.removeViewAt(row);
                }
                itemsLayout.addView(view, row);
            }
        }
        while (itemsLayout.getChildCount() > indexes.size()) {
            itemsLayout.removeViewAt(itemsLayout.getChildCount() - 1);
        }
    }
}
