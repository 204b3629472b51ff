/*
 * Forwards a click on a date row to the date adapter's item listener as onFocusMoved, with the
 * row's parent, the row and its adapter position.
 */
package com.brivelia.live.adapter;

import android.view.View;

final class DateClickListener implements View.OnClickListener {
    final DateAdapter.DateViewHolder holder;
    final DateAdapter adapter;

    DateClickListener(DateAdapter.DateViewHolder holder, DateAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        // If no listener is set, the click does nothing.
        if (this.holder.adapter.itemListener != null) {
            this.holder.adapter.itemListener.onFocusMoved((View) view.getParent(), view, this.holder.getAdapterPosition());
        }

    }
}
