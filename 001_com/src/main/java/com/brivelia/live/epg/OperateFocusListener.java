/*
 * Records the focused operate view's String tag in listViewType when focus arrives; losing focus
 * keeps the last value, and every change is logged.
 */
package com.brivelia.live.epg;

import android.view.View;

import com.brivelia.dev.common.util.LogUtil;

/**
 * Remembers the tag of the focused operate view as the list view type.
 */
final class OperateFocusListener implements View.OnFocusChangeListener {
    final LiveEpgView activity;

    OperateFocusListener(LiveEpgView activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The tag must be a String or null, or this cast throws.
            String tag = (String) view.getTag();
            activity.listViewType = tag;
        }
        LogUtil.i(LiveEpgView.TAG2, "mOperateView hasFocus=" + hasFocus
                + ",mListViewType=" + activity.listViewType);
    }
}
