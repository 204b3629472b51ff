/*
 * Passes key events on a date row to the item listener, first marking the row when DPAD_LEFT goes
 * down.
 */
package com.brivelia.live.adapter;

import android.view.KeyEvent;
import android.view.View;

final class DateKeyListener implements View.OnKeyListener {
    final DateAdapter.DateViewHolder holder;
    final DateAdapter adapter;

    DateKeyListener(DateAdapter.DateViewHolder holder, DateAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (this.holder.adapter.itemListener != null) {
            // DPAD_LEFT pressed: keep the highlighted colour when focus leaves
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The flag is set before the listener runs, so it is already in place when the
                // following focus loss reaches DateFocusListener.
                this.holder.selected = true;
            }

            // Without a listener the method returns false and the flag stays untouched.
            return this.holder.adapter.itemListener.onKeyIntercepted(keyCode, event, view, this.holder.getAdapterPosition());
        } else {
            return false;
        }
    }
}
