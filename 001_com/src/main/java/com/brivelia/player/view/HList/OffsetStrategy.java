package com.brivelia.player.view.HList;

import android.view.ViewGroup;

/**
 * One way of shifting all children of a ViewGroup by a pixel offset.
 */
public interface OffsetStrategy {
    void offsetVertical(ViewGroup parent, int offset);

    void offsetHorizontal(ViewGroup parent, int offset);
}
