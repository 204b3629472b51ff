package com.brivelia.live.adapter;

import android.view.View;

/**
 * Mirrors focus into the row's selected state and forwards it; skipped while no item listener is
 * set.
 */
final class ChannelFocusListener implements View.OnFocusChangeListener {
    final ChannelAdapter.ChannelViewHolder holder;
    final ChannelAdapter adapter;

    ChannelFocusListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.holder.adapter.itemListener != null) {
            view.setSelected(hasFocus);
            this.holder.adapter.itemListener.onItemSelected((View) view.getParent(), view, hasFocus, this.holder.getAdapterPosition());
        }
    }
}
