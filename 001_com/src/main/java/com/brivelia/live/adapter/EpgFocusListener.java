/*
 * Mirrors focus into the row's selected state and reports the change to the guide adapter's item
 * listener through onItemSelected.
 */
package com.brivelia.live.adapter;

import android.view.View;

final class EpgFocusListener implements View.OnFocusChangeListener {
    final EpgAdapter.EpgViewHolder holder;
    final EpgAdapter adapter;

    EpgFocusListener(EpgAdapter.EpgViewHolder holder, EpgAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.holder.adapter.itemListener != null) {
            // Selected-state drawables follow focus, but only while a listener is set.
            view.setSelected(hasFocus);
            this.holder.adapter.itemListener.onItemSelected((View) view.getParent(), view, hasFocus, this.holder.getAdapterPosition());
        }

    }
}
