/*
 * Hands every key event on a channel row to the adapter's item listener through onKeyIntercepted,
 * together with the row's current adapter position.
 */
package com.brivelia.live.adapter;

import android.view.KeyEvent;
import android.view.View;

final class ChannelKeyListener implements View.OnKeyListener {
    final ChannelAdapter.ChannelViewHolder holder;
    final ChannelAdapter adapter;

    ChannelKeyListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // With no listener it returns false, which leaves the key unconsumed so the view's default
        // handling runs.
        return this.holder.adapter.itemListener != null ? this.holder.adapter.itemListener.onKeyIntercepted(keyCode, event, view, this.holder.getAdapterPosition()) : false;
    }
}
