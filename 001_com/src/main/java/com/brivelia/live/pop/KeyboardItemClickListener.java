/*
 * Handles keypad clicks after calling postDismissDelay: position 9 deletes the last entry in
 * numLayout, 11 submits the share code, and any other valid position appends its key, submitting
 * as soon as addNum returns true.
 */
package com.brivelia.live.pop;

import android.util.Log;
import android.view.View;

import com.brivelia.live.view.MyGridLayout;

final class KeyboardItemClickListener implements
		MyGridLayout.OnItemClickListener {

	final EditCustomPop pop;

	KeyboardItemClickListener(EditCustomPop editcustompop) {
		pop = editcustompop;
	}

	@Override
	public final void onItemClick(View view, int index) {
		pop.postDismissDelay();
		Log.d("sean", (new StringBuilder()).append("v = ").append(view)
				.append(" index = ").append(index).toString());
		switch (index) {
		case 9:
			pop.numLayout.deleteLast();
			break;

		case 11:
			pop.submitShareCode();
			break;

		default:
			// The length check keeps an out-of-range index from reading past keys.
			if (index < EditCustomPop.keys.length
					&& pop.numLayout.addNum(EditCustomPop.keys[index])) {
				pop.submitShareCode();
			}
			break;
		}
	}
}
