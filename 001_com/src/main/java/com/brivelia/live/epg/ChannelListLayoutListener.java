/*
 * One-shot layout listener. Once the type list has been laid out after its panel appears, it
 * focuses the type adapter's selected row and unregisters itself.
 */
package com.brivelia.live.epg;

import android.view.ViewTreeObserver;

final class ChannelListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ListEventListener owner;
	ChannelListLayoutListener(ListEventListener owner){
		this.owner=owner;
	}
	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		owner.callback.typeList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		LiveEpgView.focusItemAt(owner.callback.typeList, owner.callback.typeAdapter.getSelectedPosition());
	}
}
