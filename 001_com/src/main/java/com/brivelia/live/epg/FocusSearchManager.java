/*
 * Chooses the next focused child of a RecyclerView for up and down moves. Returning the focused
 * view refuses the move; returning nextfocused accepts it, sometimes after starting a smooth
 * scroll. Row sizes come from LiveEpgView.itemHeight.
 */
package com.brivelia.live.epg;

import android.view.View;

import com.brivelia.dev.common.widget.RecyclerView;

final class FocusSearchManager extends RecyclerView.FocuseManager {
	final LiveEpgView callback;
	FocusSearchManager(LiveEpgView callback){
		this.callback=callback;
	}
	// keeps focus inside the list and scrolls by one item near the edges
	@Override
	public final View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View nextfocused, int direction) {
		if (direction == View.FOCUS_UP) {
			int currentPos = parent.getChildAdapterPosition(focused);
			// Up from the first row keeps focus where it is.
			if (currentPos == 0) {
				return focused;
			}
		}
		if (nextfocused == null) {
			return focused;
		}
		if (direction == View.FOCUS_DOWN) {
			int currentPos = parent.getChildAdapterPosition(focused);
			int count = parent.getAdapter().getItemCount();
			if (currentPos == count - 1) {
				return focused;
			} else {
				int bottom = nextfocused.getBottom();
				int height = parent.getHeight();
				if (bottom > height) {
					return focused;
				} else {
					// Keeps the newly focused row's bottom no lower than five rows down. E.g. with
					// itemHeight 60, a bottom of 360 scrolls by 60, while a bottom of 280 scrolls
					// nothing.
					if (bottom >= 5 * callback.itemHeight) {
						int offset = bottom - 5 * callback.itemHeight;
						parent.smoothScrollBy(0, offset);
					}
				}
			}
		} else if (direction == View.FOCUS_UP) {
			int top = nextfocused.getTop();
			// A row lying partly above the list is refused; a row within the top row's band
			// scrolls the list up by one row height.
			if (top < 0) {
				return focused;
			} else {
				if (top < callback.itemHeight) {
					int offset = -callback.itemHeight;
					parent.smoothScrollBy(0, offset);
				}
			}
		}
		return nextfocused;
	}
}
