/*
 * Runs after onFocusMoved accepts a programme. Once the programme list lays out again, it focuses
 * the EPG adapter's selected row and hides tempFocus, which held focus during the rebind.
 */
package com.brivelia.live.epg;

import android.view.View;
import android.view.ViewTreeObserver;

final class TimeListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ListEventListener owner;
	TimeListLayoutListener(ListEventListener owner){
		this.owner=owner;
	}
	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		owner.callback.programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		LiveEpgView.focusItemAt(owner.callback.programList, owner.callback.epgAdapter.getSelectedPosition());
		owner.callback.tempFocus.setVisibility(View.GONE);
	}
}
