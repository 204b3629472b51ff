/*
 * Recolours a date row's week and date text when focus changes, then reports the change through
 * onItemSelected.
 */
package com.brivelia.live.adapter;

import android.view.View;

final class DateFocusListener implements View.OnFocusChangeListener {
    final DateAdapter.DateViewHolder holder;
    final DateAdapter adapter;

    DateFocusListener(DateAdapter.DateViewHolder holder, DateAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.holder.adapter.itemListener != null) {
            view.setSelected(hasFocus);
            int color;
            // The selected flag set by DateKeyListener keeps selectedColor after focus leaves; it
            // is then cleared, so it covers one focus loss only. Example: after DPAD_LEFT, losing
            // focus keeps selectedColor, but the next loss uses weekColor.
            if (!hasFocus && !this.holder.selected) {
                color = this.holder.adapter.weekColor;
            } else {
                color = this.holder.adapter.selectedColor;
            }

            this.holder.views.weekText.setTextColor(color);
            this.holder.views.dateText.setTextColor(color);
            this.holder.selected = false;
            this.holder.adapter.itemListener.onItemSelected((View) view.getParent(), view, hasFocus, this.holder.getAdapterPosition());
        }

    }
}
