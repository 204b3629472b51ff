package com.brivelia.live.widget.wheel;

/**
 * Told when the wheel starts and stops moving to a new item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
