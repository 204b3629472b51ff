/*
 * Toggles a channel's favourite state on long press and routes the change by the channel's flags.
 * A locked channel goes to ChannelPcToggleTask and a new channel to ChannelPlayerToggleTask, both
 * run on BackgroundExecutor. Any other channel is written to the adapter's database on the calling
 * thread. The row is redrawn through ChannelViewHolder.updateChannel only after its store reports
 * success.
 */
package com.brivelia.live.adapter;

import android.util.Log;
import android.view.View;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;

final class ChannelLongClickListener implements View.OnLongClickListener {
    final ChannelAdapter.ChannelViewHolder holder;
    final ChannelAdapter adapter;

    ChannelLongClickListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final boolean onLongClick(View view) {
        if (view.getTag() instanceof ChannelAdapter.ChannelViewHolder) {
            ChannelAdapter.ChannelViewHolder tagHolder = (ChannelAdapter.ChannelViewHolder) view.getTag();
            int position = tagHolder.getAdapterPosition();
            // A negative position, or one past the end of channels, means the row is no longer
            // bound, so nothing is toggled.
            if (this.holder.adapter.channels != null && position >= 0 && position < this.holder.adapter.channels.size()) {
                Channel channel = (Channel) this.holder.adapter.channels.get(position);
                LogUtil.i("channelAdapter", channel.isNew + "  " + channel.isLocked);
                // Toggle the favourite flag in the store that owns this channel, off the UI thread where needed
                if (channel.isLocked) {
                    BackgroundExecutor.execute2(new ChannelPcToggleTask(this, channel, tagHolder));
                    // The counter goes up once per attempt, before the background task has
                    // reported whether it succeeded.
                    SettingPrefs.putInt("add_fav_count", SettingPrefs.getInt2("add_fav_count", 0) + 1);
                } else if (channel.isNew) {
                    BackgroundExecutor.execute2(new ChannelPlayerToggleTask(this, channel, tagHolder));
                    SettingPrefs.putInt("add_fav_count", SettingPrefs.getInt2("add_fav_count", 0) + 1);
                } else {
                    boolean favorite = !channel.favorite;
                    // The flag and the row change only when setFavorite returns true; on failure
                    // both stay as they were.
                    if (this.holder.adapter.database.setFavorite(channel.vid, channel.name, favorite)) {
                        channel.favorite = favorite;
                        ChannelAdapter.ChannelViewHolder.updateChannel(tagHolder, channel);
                    }

                    SettingPrefs.putInt("add_fav_count", SettingPrefs.getInt2("add_fav_count", 0) + 1);
                }
            }

            Log.d("sean", "onLongClick pos = " + position);
        }

        Log.d("sean", "onLongClick v = " + view);
        // It returns true even when nothing was toggled, which consumes the long press so no click
        // follows it.
        return true;
    }
}
