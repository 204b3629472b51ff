package com.brivelia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.MarqueeTextView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.pref.PrefUtil;
import com.brivelia.dev.common.time.TimeUtils;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.LiveDbHelper;
import com.brivelia.live.db.LiveEpg;
import com.brivelia.live.db.MainLiveChannel;
import com.brivelia.live.epg.LiveEpgPanel;
import com.brivelia.live.util.KeyNavListener;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * RecyclerView adapter for the channel list, with a single view type. setControllers must run
 * before rows are bound, because bind calls liveManager and liveState. Long press toggles
 * favourites, which are stored through LiveDbHelper.
 */
public class ChannelAdapter extends RecyclerView.Adapter {
    private ArrayList<MainLiveChannel> channels;
    private LiveControllerManager liveManager;
    private LiveDbHelper favoriteStore;

    /**
     * Produces the yyyyMMdd day key passed to requestEpgInfo.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private KeyNavListener itemListener;
    /**
     * Only stored and returned here; this class itself never reads it.
     */
    private int selectedIndex = 0;
    /**
     * The row currently drawn as selected. setSelectedState and setFocusedView set it, and
     * setChannels clears it.
     */
    private View focusedView;
    private LiveEpgPanel.EpgCallback liveState;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        private class ChannelViews {
            View rootView;
            ImageView playTag;
            TextView nameView;
            MarqueeTextView programView;
            ImageView logoView;
        }

        ChannelViews views = new ChannelViews();

        public ChannelViewHolder(View itemView) {
            super(itemView);
            views.rootView = itemView;
            views.playTag = itemView.findViewById(R.id.imgPlayTag);
            views.nameView = itemView.findViewById(R.id.channelName);
            views.logoView = itemView.findViewById(R.id.channel_ts);
            views.programView = itemView.findViewById(R.id.nowProgram);
            views.programView.setSpeedMode(2);

            // Focus changes update the row's selected state and are forwarded with the parent list
            // and the adapter position. Without an item listener, nothing changes.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (itemListener != null) {
                        v.setSelected(hasFocus);
                        itemListener.onFocusChanged((View) v.getParent(), v, hasFocus, getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onFocusMoved((View) v.getParent(), v, getAdapterPosition());
                    }
                }
            });
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The key is consumed only when a listener exists and handles it. Otherwise
                    // default key handling continues.
                    return itemListener != null && itemListener.onKeyEvent(keyCode, event, v, getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The row's tag is its holder, set in createChannelHolder.
                    Object tag = v.getTag();
                    if (tag instanceof ChannelViewHolder) {
                        ChannelViewHolder vh = (ChannelViewHolder) tag;
                        int adapterPosition = vh.getAdapterPosition();
                        if(channels!=null&&adapterPosition<channels.size()) {
                            MainLiveChannel ch = channels.get(adapterPosition);
                            // Channels marked visible or checked cannot be favourited. Each case
                            // shows its own toast.
                            if(ch.visible) {
                                Toast.makeText(context,"WIFI传源频道无法添加收藏!").show();
                            } else  if(ch.checked) {
                                Toast.makeText(context,"自建频道无法添加收藏!").show();
                            } else {
                                // The favourite flag and badge change only when saveFavorite
                                // reports success. add_fav_count counts every attempt, removals
                                // and failures included.
                                boolean fav = ch.favorite?false:true;
                                if(favoriteStore.saveFavorite(ch.vid,ch.name,fav)) {
                                    ch.favorite = fav;
                                    vh.updateLogo(ch);
                                }
                                PrefUtil.putInt("add_fav_count",PrefUtil.getInt("add_fav_count",0)+1);
                            }
                        }
                        Log.d("robin", "onLongClick pos = " + adapterPosition);
                    }
                    Log.d("robin", "onLongClick v = " + v);
                    // Returning true consumes the long press so that no click follows.
                    return true;
                }
            });
        }

        /**
         * A selected row gets white text and shows the play tag; an unselected row gets grey
         * (0xff999999) text and hides it. Only selecting records focusedView; clearing it is left
         * to setFocusedView.
         */
        public void setSelectedState(boolean selected) {
            if (selected) {
                focusedView = views.rootView;
                views.nameView.setTextColor(0xffffffff);
                if(views.programView!=null){
                    views.programView.setTextColor(0xffffffff);
                }
            } else {
                views.nameView.setTextColor(0xff999999);
                if(views.programView!=null){
                    views.programView.setTextColor(0xff999999);
                }
            }
            views.playTag.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        public void bind(int position) {
            MainLiveChannel channel = channels.get(position);
            views.nameView.setTag(channel);
            views.playTag.setVisibility(View.GONE);
            if (channel != null) {
                if (liveState != null) {
                    // A row looks selected when its channel is the one liveState reports as live.
                    // With channel numbers on, typeId 5 and name "News" display as "5 News".
                    setSelectedState(channel.equals(liveState.getLiveChannel()));
                    String name = liveState.isShowChannelNo() ? channel.typeId + " " + channel.name : channel.name;
                    views.nameView.setText(name);
                }
                // The programme text is cleared first so a recycled row never shows the previous
                // channel's title.
                views.programView.setText("");
                if ((channel.hasEpg || channel.hasHuibo) && !liveState.isSimpleVersion()) {
                    views.programView.setText("");
                    // Uses the cached current EPG entry when there is one. Otherwise the row is
                    // tagged with the channel's vid and today's EPG is requested, keyed by the day
                    // of TimeUtils.curTime.
                    LiveEpg liveEpg = liveManager.peekCurrentEpg(channel);
                    Logger.debug("liveEpg.mTitle = "+liveEpg);
                    if (liveEpg != null) {
                        views.programView.setText(liveEpg.title);
                        Logger.debug("liveEpg.mTitle = "+liveEpg.title);
                    } else {
                        views.programView.setTag(channel.vid);
                        String now = dateFormat.format(new Date(TimeUtils.curTime(context)));
                        liveManager.requestEpgInfo(channel, now);
                    }
                } else {
                    // Channels without EPG or catch-up show their tag text only when locked, and
                    // blank text otherwise.
                    if(channel.locked) {
                        views.programView.setText(channel.tag);
                    } else {
                        views.programView.setText("");
                    }
                }
                updateLogo(channel);
            }
        }

        /**
         * Logo priority: an extra URL is loaded by Glide into a slot of 34x24 before screen
         * scaling; otherwise a favourite gets a 24x24 badge; otherwise the logo is hidden. Glide
         * shows ic_live_default while loading and on failure.
         */
        private void updateLogo(MainLiveChannel channel) {
            if(!TextUtils.isEmpty(channel.extra)) {
                views.logoView.setVisibility(View.VISIBLE);
                String logoUrl = channel.extra;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) views.logoView.getLayoutParams();
                views.logoView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                layoutParams.width = ScreenAdapter.scaleWidth(context, 34);
                layoutParams.height = ScreenAdapter.scaleHeight(context, 24);
                Glide.with(context).load(logoUrl).placeholder(R.drawable.ic_live_default).error(R.drawable.ic_live_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(views.logoView);
            } else if(channel.favorite){
                views.logoView.setVisibility(View.VISIBLE);
                views.logoView.setImageResource(R.drawable.ic_xw_lb_sc);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) views.logoView.getLayoutParams();
                layoutParams.width = ScreenAdapter.scaleWidth(context, 24);
                layoutParams.height = ScreenAdapter.scaleHeight(context, 24);
                views.logoView.setLayoutParams(layoutParams);
            } else {
                views.logoView.setVisibility(View.GONE);
            }
        }
    }

    public ChannelAdapter(Context context) {
        this.context = context;
        favoriteStore = new LiveDbHelper(this.context);
    }

    public void setItemListener(KeyNavListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setControllers(LiveControllerManager liveManager, LiveEpgPanel.EpgCallback liveState) {
        this.liveManager = liveManager;
        this.liveState = liveState;
    }

    public MainLiveChannel getChannel(int index) {
        // Returns null when no list is set or the index is out of range.
        if (channels != null && index >= 0 && index <= channels.size() - 1) {
            return channels.get(index);
        }
        return null;
    }

    public void setChannels(ArrayList<MainLiveChannel> channels) {
        // focusedView points at a row bound to the old list, so it is dropped before the full
        // refresh.
        focusedView = null;
        this.channels = channels;
        this.notifyDataSetChanged();
    }

    public ChannelViewHolder createChannelHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_epg_channel, parent, false);
        ChannelViewHolder itemViewHolder = new ChannelViewHolder(view);
        // The holder is stored as the view's tag so listeners and setFocusedView can get from a
        // View back to its holder.
        view.setTag(itemViewHolder);
        return itemViewHolder;
    }

    public void bindChannelHolder(ChannelViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * Moves the selected look from the previous row to v. A null v only clears. v must be a row
     * created by this adapter, because its tag is cast to ChannelViewHolder.
     */
    public void setFocusedView(View v) {
        if (focusedView != null) {
            ChannelViewHolder vh = (ChannelViewHolder) focusedView.getTag();
            vh.setSelectedState(false);
            focusedView = null;
        }
        if (v != null) {
            ChannelViewHolder vh = (ChannelViewHolder) v.getTag();
            vh.setSelectedState(true);
            focusedView = v;
        }
    }
}
