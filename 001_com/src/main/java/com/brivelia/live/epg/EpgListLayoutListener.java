/*
 * One-shot layout listener for the programme list. After its next layout it focuses the EPG
 * adapter's selected row and hides tempFocus, which held focus in the meantime.
 */
package com.brivelia.live.epg;

import android.view.View;
import android.view.ViewTreeObserver;

final class EpgListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final LiveEpgView callback;
	EpgListLayoutListener(LiveEpgView callback){
		this.callback=callback;
	}
	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		callback.programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		LiveEpgView.focusItemAt(callback.programList, callback.epgAdapter.getSelectedPosition());
		callback.tempFocus.setVisibility(View.GONE);
	}
}
