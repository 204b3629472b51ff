/*
 * Passes key events on a type row to the item listener, first marking the row when DPAD_RIGHT goes
 * down.
 */
package com.brivelia.live.adapter;

import android.view.KeyEvent;
import android.view.View;

final class TypeKeyListener implements View.OnKeyListener {
    final TypeAdapter.TypeViewHolder holder;
    final TypeAdapter adapter;

    TypeKeyListener(TypeAdapter.TypeViewHolder holder, TypeAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (this.holder.adapter.itemListener != null) {
            // DPAD_RIGHT pressed: keep the highlighted colour when focus leaves
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Only ACTION_DOWN sets the flag, and it is set before the listener call, so it is
                // already present when TypeFocusListener handles the focus loss.
                this.holder.selected = true;
            }

            // Without a listener the method returns false and leaves the flag unchanged.
            return this.holder.adapter.itemListener.onKeyIntercepted(keyCode, event, view, this.holder.getAdapterPosition());
        } else {
            return false;
        }
    }
}
