/*
 * Hands every key event on a programme-guide row to the item listener through onKeyIntercepted,
 * along with the row's adapter position.
 */
package com.brivelia.live.adapter;

import android.view.KeyEvent;
import android.view.View;

final class EpgKeyListener implements View.OnKeyListener {
    final EpgAdapter.EpgViewHolder holder;
    final EpgAdapter adapter;

    EpgKeyListener(EpgAdapter.EpgViewHolder holder, EpgAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false without a listener leaves the key to default handling.
        return this.holder.adapter.itemListener != null ? this.holder.adapter.itemListener.onKeyIntercepted(keyCode, event, view, this.holder.getAdapterPosition()) : false;
    }
}
