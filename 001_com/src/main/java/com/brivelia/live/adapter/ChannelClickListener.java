/*
 * Forwards a click on a channel row to the adapter's item listener as onFocusMoved, passing the
 * row's parent, the row and its current adapter position.
 */
package com.brivelia.live.adapter;

import android.view.View;

final class ChannelClickListener implements View.OnClickListener {
    final ChannelAdapter.ChannelViewHolder holder;
    final ChannelAdapter adapter;

    ChannelClickListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        // When no item listener is set, the click is ignored.
        if (this.holder.adapter.itemListener != null) {
            this.holder.adapter.itemListener.onFocusMoved((View) view.getParent(), view, this.holder.getAdapterPosition());
        }

    }
}
