/*
 * Calls showHideView only when mode is 1, then highlights the clicked view and gives hideView the
 * unselected background.
 */
package com.brivelia.live.pop;

import android.view.View;

import com.xw.app.main.R;

final class ToggleOptionClickListener implements android.view.View.OnClickListener {

    final EditChannelPop pop;

    ToggleOptionClickListener(EditChannelPop editchannelpop) {
        pop = editchannelpop;
    }

    @Override
    public final void onClick(View view) {
        if (pop.mode == 1) {
            pop.showHideView();
        }
        view.setBackgroundResource(R.drawable.ic_live_focus);
        pop.hideView.setBackgroundResource(R.drawable.bg_live_epg_selected);
    }
}
