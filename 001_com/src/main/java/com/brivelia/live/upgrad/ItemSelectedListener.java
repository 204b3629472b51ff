/*
 * Keeps UpgradView.selectedIndex in step with the list selection, but only while the list has
 * focus and a row view exists. When nothing is selected, it hides moveLayout.
 */
package com.brivelia.live.upgrad;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final UpgradView owner;

	ItemSelectedListener(UpgradView fg) {
		owner = fg;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if (view != null && parent.hasFocus()) {
			owner.selectedIndex = position;
			return;
		}

	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		owner.moveLayout.setVisibility(View.GONE);
	}
}
