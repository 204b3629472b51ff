package com.brivelia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.MarqueeTextView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.ChannelDb;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.diagnostics.FocusKeyListener;
import com.brivelia.live.epg.LiveEpgView;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Channel column of the channel list. bindLiveController must run before rows are bound, because
 * bind reads the controller and the listener. A long press toggles the favourite flag.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    ArrayList<Channel> channels;
    private LiveControllerManager liveManager;
    ChannelDb database;

    /**
     * Produces the yyyyMMdd day key passed to requestEpgInfo.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    FocusKeyListener itemListener;
    private int selectedPosition = 0;
    /**
     * The row currently drawn as selected; setChannels clears it.
     */
    private View selectedView;
    private LiveEpgView.LiveListener liveState;
    private Context context;

    public ChannelAdapter(Context context) {
        this.context = context;
        database = new ChannelDb(this.context);
    }

    public void setItemListener(FocusKeyListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void bindLiveController(LiveControllerManager liveManager, LiveEpgView.LiveListener liveState) {
        this.liveManager = liveManager;
        this.liveState = liveState;
    }

    public Channel getChannel(int index) {
        // Returns null when no list is set or the index is out of range.
        if (channels != null && index >= 0 && index <= channels.size() - 1) {
            return channels.get(index);
        }
        return null;
    }

    public Channel getItem(int index) {
        return getChannel(index);
    }

    public void setChannels(ArrayList<Channel> channels) {
        // selectedView points at a row bound to the old list, so it is dropped before the refresh.
        selectedView = null;
        this.channels = channels;
        this.notifyDataSetChanged();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_epg_channel, parent, false);
        ChannelViewHolder itemViewHolder = new ChannelViewHolder(view, this);
        // The holder is the view's tag so listeners and setSelectedView get from a View back to it.
        view.setTag(itemViewHolder);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * Moves the selected look from the previous row to v. A null v only clears. v must be a row
     * created by this adapter.
     */
    public void setSelectedView(View v) {
        if (selectedView != null) {
            ((ChannelViewHolder) selectedView.getTag()).setSelectedState(false);
            selectedView = null;
        }
        if (v != null) {
            ((ChannelViewHolder) v.getTag()).setSelectedState(true);
            selectedView = v;
        }
    }

    static final class ChannelViews {
        View rootView;
        ImageView playTag;
        TextView nameView;
        MarqueeTextView programView;
        ImageView logoView;
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        final ChannelAdapter adapter;
        final ChannelViews views = new ChannelViews();

        public ChannelViewHolder(View itemView, ChannelAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            views.rootView = itemView;
            views.playTag = (ImageView) itemView.findViewById(R.id.imgPlayTag);
            views.nameView = (TextView) itemView.findViewById(R.id.channelName);
            views.logoView = (ImageView) itemView.findViewById(R.id.channel_ts);
            views.programView = (MarqueeTextView) itemView.findViewById(R.id.nowProgram);
            views.programView.setSpeedMode(2);
            itemView.setOnFocusChangeListener(new ChannelFocusListener(this, adapter));
            itemView.setOnClickListener(new ChannelClickListener(this, adapter));
            itemView.setOnKeyListener(new ChannelKeyListener(this, adapter));
            itemView.setOnLongClickListener(new ChannelLongClickListener(this, adapter));
        }

        /**
         * A selected row gets white text and shows the play tag; an unselected row gets grey text.
         */
        void setSelectedState(boolean selected) {
            if (selected) {
                adapter.selectedView = views.rootView;
            }
            int color = selected ? 0xffffffff : 0xff999999;
            views.nameView.setTextColor(color);
            views.programView.setTextColor(color);
            views.playTag.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        void bind(int position) {
            Channel channel = adapter.channels.get(position);
            views.nameView.setTag(channel);
            views.playTag.setVisibility(View.GONE);
            if (channel != null) {
                LiveEpgView.LiveListener liveState = adapter.liveState;
                if (liveState != null) {
                    // A row looks selected when its channel is the one playing. With channel
                    // numbers on, number 5 and name "News" display as "5 News".
                    setSelectedState(channel.equals(liveState.getLiveChannel()));
                    String name = liveState.isShowChannelNo() ? channel.typeId + " " + channel.name : channel.name;
                    views.nameView.setText(name);
                }
                // Cleared first so a recycled row never shows the previous channel's title.
                views.programView.setText("");
                views.programView.setTag(null);
                if ((channel.hasEpg || channel.hasHuiboList) && liveState != null && !liveState.isSimpleVersion()) {
                    // Uses the cached current programme when there is one. Otherwise the text view
                    // is tagged with the channel's vid (the EPG-loaded message finds it by that
                    // tag) and today's programmes are requested.
                    EpgItem epg = adapter.liveManager.peekCurrentEpg(channel);
                    if (epg != null) {
                        views.programView.setText(epg.title);
                    } else {
                        views.programView.setTag(channel.vid);
                        String now = adapter.dateFormat.format(new Date(SoManagerUtil.getServerTime()));
                        adapter.liveManager.requestEpgInfo(channel, now);
                    }
                } else if (channel.isLocked && channel.remark != null) {
                    views.programView.setText(channel.remark);
                }
                updateChannel(this, channel);
            }
        }

        /**
         * Shows the favourite badge on a favourite channel's row and hides it otherwise.
         */
        static void updateChannel(ChannelViewHolder holder, Channel channel) {
            ImageView logoView = holder.views.logoView;
            if (channel.favorite) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setImageResource(R.drawable.ic_xw_lb_sc);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                layoutParams.width = ScreenParameter.getFitWidth(holder.adapter.context, 24);
                layoutParams.height = ScreenParameter.getFitHeight(holder.adapter.context, 24);
                logoView.setLayoutParams(layoutParams);
            } else {
                logoView.setVisibility(View.GONE);
            }
        }
    }
}
