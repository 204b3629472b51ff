/*
 * Recolours a type row's name when focus changes, then reports the change through onItemSelected.
 */
package com.brivelia.live.adapter;

import android.view.View;

final class TypeFocusListener implements View.OnFocusChangeListener {
    final TypeAdapter.TypeViewHolder holder;
    final TypeAdapter adapter;

    TypeFocusListener(TypeAdapter.TypeViewHolder holder, TypeAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (this.holder.adapter.itemListener != null) {
            int color;
            // The selected flag set by TypeKeyListener keeps selectedColor after focus leaves. It
            // is then cleared, so it covers one focus loss only. Example: after DPAD_RIGHT, losing
            // focus keeps selectedColor, while a later loss uses normalColor.
            if (!hasFocus && !this.holder.selected) {
                color = this.holder.adapter.normalColor;
            } else {
                color = this.holder.adapter.selectedColor;
            }

            this.holder.views.name.setTextColor(color);
            this.holder.selected = false;
            this.holder.adapter.itemListener.onItemSelected((View) view.getParent(), view, hasFocus, this.holder.getAdapterPosition());
        }

    }
}
