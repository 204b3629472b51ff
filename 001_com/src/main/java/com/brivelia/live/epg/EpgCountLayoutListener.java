/*
 * Runs a one-shot check after the program layout's next layout pass. Unless the view is being
 * restored, and only while the channel list is non-empty, it loads the current channel's EPG and
 * reports a live-count analytics event.
 */
package com.brivelia.live.epg;

import android.view.ViewTreeObserver;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.live.db.Channel;

/**
 * 初始化EPG的统计
 * Once the program layout is laid out, selects the current channel and reports the EPG count event.
 */
final class EpgCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LiveEpgView activity;
    final boolean fromRestore;

    EpgCountLayoutListener(LiveEpgView activity, boolean fromRestore) {
        this.activity = activity;
        this.fromRestore = fromRestore;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering first makes this run once per registration, since global layout callbacks
        // fire on every pass.
        activity.programLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        Channel currentChannel = activity.getCurrentChannel();
        if (!fromRestore && activity.channelAdapter.getItemCount() > 0) {
            if (currentChannel != null) {
                activity.notifyChannelEpgs(currentChannel);
            }
            MobclickAgent.onEvent(activity.context2, "30param_live_count", "直播EPG");
        }
    }
}
