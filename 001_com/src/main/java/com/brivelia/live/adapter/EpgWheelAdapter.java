/*
 * Supplies wheel rows for an array of channels, each showing the channel's name and, where it can,
 * the title of the current programme. The title comes from peekCurrentEpg on the controller set
 * through setLiveController. Each row keeps its two text views in a holder stored as the row's
 * tag, so recycled rows skip the lookups.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.widget.wheel.ArrayWheelAdapter;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class EpgWheelAdapter extends ArrayWheelAdapter<Channel> {
    private android.content.Context context;
    /**
     * This must be set before any row is bound for a channel with hasEpg or hasHuiboList, because
     * getItem calls it for those channels.
     */
    private com.brivelia.live.LiveControllerManager liveController;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    public EpgWheelAdapter(Context context, Channel[] channels) {
        super(context, channels);
        this.context = context;
    }

    public final void setLiveController(LiveControllerManager liveController) {
        this.liveController = liveController;
    }

    public final View getItem(int position, View convertView, ViewGroup parent) {
        EpgWheelAdapter.WheelItemHolder holder;
        if (convertView == null) {
            holder = new EpgWheelAdapter.WheelItemHolder();
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.ly_item_wheel_epg, parent, false);
            holder.channelName = (TextView) itemView.findViewById(R.id.channelName);
            holder.nowProgram = (TextView) itemView.findViewById(R.id.nowProgram);
            itemView.setTag(holder);
            convertView = itemView;
        } else {
            holder = (EpgWheelAdapter.WheelItemHolder) convertView.getTag();
        }

        // When getItem returns null, the row is returned unbound and keeps whatever it showed
        // before.
        Channel channel = this.getItem(position);
        if (channel != null) {
            holder.channelName.setTag(channel);
            holder.channelName.setText(channel.name);
            // A channel with neither programme data nor a replay list never shows a programme
            // line.
            if (!channel.hasEpg && !channel.hasHuiboList) {
                holder.nowProgram.setVisibility(View.GONE);
            } else {
                // The text is cleared first so that an earlier channel's title does not stay in a
                // recycled view.
                holder.nowProgram.setText("");
                EpgItem currentEpg = this.liveController.peekCurrentEpg(channel);
                // If the controller has no current entry, the line is hidden even though the
                // channel has programme data.
                if (currentEpg != null) {
                    holder.nowProgram.setVisibility(View.VISIBLE);
                    holder.nowProgram.setText(currentEpg.title);
                } else {
                    holder.nowProgram.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    final class WheelItemHolder {
        com.brivelia.autofitviews.TextView channelName;
        com.brivelia.autofitviews.TextView nowProgram;
    }
}
