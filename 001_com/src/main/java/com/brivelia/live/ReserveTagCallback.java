/*
 * Handles reservation dialog outcomes for one programme and keeps its tag icon in step. Cancelling
 * cancels the reservation and shows the not-reserved icon, and replacing schedules the new
 * reservation and shows the reserved icon. Dismissing hides the main live controller if it is
 * showing.
 */
package com.brivelia.live;

import android.widget.ImageView;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.reserve.LiveReserve;
import com.brivelia.live.reserve.ReserveCallback;
import com.brivelia.live.reserve.ReserveHelper;

final class ReserveTagCallback implements ReserveCallback {
    final LiveControllerManager manager;
    final ImageView imageView;

    ReserveTagCallback(LiveControllerManager manager, ImageView imageView) {
        this.manager = manager;
        this.imageView = imageView;
    }

    @Override
    public final void onCancelled(LiveReserve newReserve) {
        newReserve.cancel2(manager.mContext);
        imageView.setImageResource(com.xw.app.main.R.drawable.ic_live_yuyue);
    }

    @Override
    public final void onReplaced(LiveReserve newReserve, LiveReserve oldReserve) {
        if (oldReserve == null) {
            newReserve.schedule(manager.mContext);
        } else {
            // An old reservation is deleted by its start time and cancelled before the new one is
            // scheduled.
            ReserveHelper.deleteByStartTime(manager.mContext, oldReserve);
            oldReserve.cancel2(manager.mContext);
            newReserve.schedule(manager.mContext);
        }
        imageView.setImageResource(com.xw.app.main.R.drawable.ic_live_yiyuyue);
    }

    @Override
    public final void onDismissed() {
        LogUtil.e("--->dismiss");
        if (manager.isShowing("liveMainController")) {
            manager.hide("liveMainController");
        }
    }
}
