/*
 * Builds the on-screen keypad for EditCustomPop: getCount follows EditCustomPop.keys, and getView
 * makes one focusable SimpleShadow per key, labelled with its text, except position 9, which holds
 * the pop's arrow view. Every key shares the single KeyboardKeyListener created in the
 * constructor.
 */
package com.brivelia.live.pop;

import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.SimpleShadow;
import com.brivelia.live.view.MyGridLayout;
import com.xw.app.main.R;

final class KeyboardAdapter implements MyGridLayout.GridAdatper {

	final EditCustomPop pop;
	private View.OnKeyListener keyListener;

	KeyboardAdapter(EditCustomPop editcustompop) {
		pop = editcustompop;
		keyListener = new KeyboardKeyListener(this);
	}

	@Override
	public final View getView(int index) {
		LogUtil.i("sean",
				(new StringBuilder()).append("Letter length = ")
						.append(EditCustomPop.keys.length).append(" index = ")
						.append(index).toString());
		String as[] = EditCustomPop.keys;
		SimpleShadow simpleshadow = new SimpleShadow(pop.context);
		simpleshadow.setFocusable(true);
		// Each id is the index plus a fixed base, so every key has a distinct id that
		// setNextFocusDownId can target.
		simpleshadow.setId(0xff00 + index);
		simpleshadow.setBackgroundDrawable(pop.context
				.getResources()
				.getDrawable(R.drawable.bg_keyboard_sel));
		if (9 != index) {
			TextView textview = new TextView(pop.context);
			textview.setText(as[index]);
			// 17 is Gravity.CENTER, and -1 for both sizes below is MATCH_PARENT, so the label
			// fills the key with its text centered.
			textview.setGravity(17);
			textview.setTextSize(26F);
			textview.setTextColor(0xccffffff);
			simpleshadow.addView(textview, new ViewGroup.LayoutParams(
					-1, -1));
		} else {
			simpleshadow.addView(pop.createArrowView());
		}
		// keys in the last row keep the focus when moving down
		if (index >= getCount() - 3) {
			int j = simpleshadow.getId();
			simpleshadow.setNextFocusDownId(j);
		}
		simpleshadow.setOnKeyListener(keyListener);
		return simpleshadow;
	}

	@Override
	public final int getCount() {
		return EditCustomPop.keys.length;
	}
}
