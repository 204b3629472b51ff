/*
 * Moves focus back to the type list's selected item when D-pad left is pressed.
 */
package com.brivelia.live.epg;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * On D-pad left, moves focus to the selected item of the type list.
 */
final class TypeKeyListener implements View.OnKeyListener {
    final LiveEpgView activity;

    TypeKeyListener(LiveEpgView activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down of D-pad left is consumed; its up event and every other key return
        // false and get normal handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            int position = activity.typeAdapter.getSelectedPosition();
            LiveEpgView.focusItemAt(activity.typeList, position);
            Log.d("jordan", "makeItemFocus mTypeRecyclerView pos = " + activity.typeAdapter.getSelectedPosition());
            return true;
        }
        return false;
    }
}
