/*
 * Gives the focused view the focus drawable and returns it to the selected-background drawable
 * when focus leaves, without calling postDismissDelay.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class ItemFocusHighlightListener implements android.view.View.OnFocusChangeListener {

    final EditChannelPop pop;

    ItemFocusHighlightListener(EditChannelPop editchannelpop) {
        pop = editchannelpop;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if (flag) {
            view.setBackgroundResource(R.drawable.ic_live_focus);
        } else {
            view.setBackgroundResource(R.drawable.bg_live_epg_selected);
        }
    }
}
