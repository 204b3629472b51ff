/*
 * Changes a ListView's selector with its focus: typeList uses the arrow drawables, any other list
 * the focus and selected drawables, and views that are not ListViews are ignored.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.widget.ListView;

import com.xw.app.main.R;

final class SecondListFocusSelectorListener implements View.OnFocusChangeListener {

	final EditChannelPop pop;

	SecondListFocusSelectorListener(EditChannelPop editchannelpop) {
		pop = editchannelpop;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (!(view instanceof ListView))
			return;
		ListView listview = (ListView) view;
		if (pop.typeList.equals(listview)) {
			if (flag) {
				listview.setSelector(R.drawable.ic_edit_jiantou_focus);
			} else {
				listview.setSelector(R.drawable.ic_edit_jiantou);
			}
		} else {
			if (flag) {
				listview.setSelector(R.drawable.ic_live_focus);
			} else {
				listview.setSelector(R.drawable.bg_live_epg_selected);
			}
		}
	}
}
