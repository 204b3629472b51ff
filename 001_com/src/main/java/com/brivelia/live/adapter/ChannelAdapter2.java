/*
 * Binds a mixed list of Channel and LiveType items to rows, choosing between two row layouts by
 * whether the parent view's tag is "left". The mode set through setDisplayMode decides which flag
 * a row shows: a channel's favourite flag in normal mode, or a channel's or type's hide flag in
 * edit mode. On the "left" parent a flagged item is marked by name colour alone. On any other
 * parent it is marked by an icon, with the default name colour.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.live.db.Channel;
import com.brivelia.live.db.LiveType;
import com.xw.app.main.R;

public final class ChannelAdapter2 extends ArrayAdapter<Object> {
    /**
     * These are the values for setDisplayMode. getView only compares against MODE_NORMAL, so any
     * other value behaves as edit mode.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_EDIT = 1;
    private int displayMode;

    public ChannelAdapter2(Context context) {
        super(context, 0);
        this.displayMode = MODE_NORMAL;
    }

    /**
     * This only stores the mode, and the adapter starts in MODE_NORMAL. Rows already on screen
     * keep their look until getView binds them again.
     */
    public final void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ChannelAdapter2.ChannelItemHolder holder;
        if (convertView == null) {
            holder = new ChannelAdapter2.ChannelItemHolder();
            View itemView;
            // The parent's tag picks the layout only when a row is first inflated; a recycled row
            // keeps the layout it was inflated with.
            if ("left".equals((String) parent.getTag())) {
                itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.ly_item_edit_channel, parent, false);
            } else {
                itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.ly_item_edit_channel2, parent, false);
            }

            holder.icon = (ImageView) itemView.findViewById(R.id.img_icon);
            holder.name = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setTag(holder);
            convertView = itemView;
        } else {
            holder = (ChannelItemHolder) convertView.getTag();
        }

        // An item that is neither a Channel nor a LiveType is left unbound, so a recycled row
        // keeps its previous text.
        Object item = this.getItem(position);
        if (item instanceof Channel) {
            Channel channel = (Channel) item;
            holder.name.setText(channel.name);
            // Example: a favourite channel on the "left" parent hides the icon and uses colour
            // -275364. Elsewhere it shows the collect icon with the default colour -6710887. A
            // non-favourite channel gets no icon and the default colour on either parent.
            if (this.displayMode == MODE_NORMAL) {
                if (channel.favorite) {
                    if ("left".equals((String) parent.getTag())) {
                        holder.icon.setVisibility(View.INVISIBLE);
                        holder.name.setTextColor(-275364);
                    } else {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(R.drawable.ic_ed_collect);
                        holder.name.setTextColor(-6710887);
                    }
                } else {
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.name.setTextColor(-6710887);
                }
            } else if (channel.hide) {
                if ("left".equals((String) parent.getTag())) {
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.name.setTextColor(-16648040);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.ic_ed_hide);
                    holder.name.setTextColor(-6710887);
                }
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.name.setTextColor(-6710887);
            }
        } else if (item instanceof LiveType) {
            LiveType type = (LiveType) item;
            holder.name.setText(type.name);
            // Types have no favourite flag, so in normal mode every type row is plain.
            if (this.displayMode != MODE_NORMAL && type.hide) {
                if ("left".equals((String) parent.getTag())) {
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.name.setTextColor(-16648040);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.ic_ed_hide);
                    holder.name.setTextColor(-6710887);
                }
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.name.setTextColor(-6710887);
            }
        }

        return convertView;
    }

    final class ChannelItemHolder {
        private android.widget.ImageView icon;
        private android.widget.TextView name;
    }
}
