/*
 * A list view that, on regaining focus, puts the previously selected row back at the vertical
 * offset it had before the focus change.
 */
package com.brivelia.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brivelia.autofitviews.ListView;

public class MemoryListView extends ListView {

	public MemoryListView(Context context) {
		super(context);
	}

	public MemoryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MemoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		// These are captured before the superclass call so that they reflect the state before
		// focus changed. With no selected view, the offset falls back to 0, placing the row at the
		// top.
		int preSelectPosition = getSelectedItemPosition();
		View v = getSelectedView();
		int top = v == null ? 0 : (int) v.getY();
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			setSelectionFromTop(preSelectPosition, top);
		}
	}

}
