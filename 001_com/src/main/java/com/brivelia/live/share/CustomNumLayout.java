/*
 * Shows six bold, centred cells that take one entry at a time. addNum fills the next empty cell,
 * deleteLast clears the last filled cell, clearAll empties every cell, and getNumber joins the
 * entries. count is the next free index, and numberTexts mirrors each cell's text so getNumber
 * reads strings without touching views. All four methods are synchronized on the layout.
 */
package com.brivelia.live.share;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.TextView;
import com.xw.app.main.R;

public class CustomNumLayout extends LinearLayout {

	private int count;
	private String[] numberTexts;
	private TextView[] numberViews;

	public CustomNumLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		numberTexts = new String[6];
		numberViews = new TextView[6];
		count = 0;
		for (int i = 0; i < 6; i++) {
			final TextView numberView = new TextView(this.getContext());
			numberView.setGravity(Gravity.CENTER);
			numberView.setTextSize(22f);
			numberView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			numberView.setTextColor(0xfff0ff00);
			numberView.setBackgroundResource(R.drawable.bg_keyboard_item_nor);
			// A cell with no layout params gets a 60x60 box, and every cell after the first gets a
			// 4px left margin so the cells sit apart in one row.
			android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) numberView
					.getLayoutParams();
			if (null == lp) {
				lp = new android.widget.LinearLayout.LayoutParams(60, 60);
			}
			if (i != 0) {
				lp.leftMargin = 4;
			}
			numberView.setLayoutParams(lp);
			addView(numberView, lp);
			numberViews[i] = numberView;
		}
	}

	/**
	 * Returns true only for the call that fills the sixth cell, when count goes from 5 to 6; once
	 * the row is full, calls store nothing and return false. For example, five calls each return
	 * false, the sixth returns true and the seventh returns false.
	 */
	public final synchronized boolean addNum(String str) {
		Log.d("sean", "111" + "addNum" + " count = " + count);
		boolean isFull = false;
		if (count < 0) {
			count = 0;
		}
		if (count == 5) {
			isFull = true;
		}

		if (count < 6) {
			numberTexts[count] = str;
			this.numberViews[count].setText(str);
			Log.d("sean", "222" + "addNum" + "count = " + count + " str = " + str);
			count++;
			return isFull;
		}
		return isFull;
	}

	public final synchronized void deleteLast() {
		Log.d("sean", "111" + "delete" + " count = " + count);
		// Pulls an overfull count back to 6 so the index below stays in range; when count is 0
		// nothing is cleared.
		if (count >= 6) {
			count = 6;
		}
		if (count > 0) {
			count = count - 1;
			numberTexts[count] = "";
			this.numberViews[count].setText("");
			Log.d("sean", "222" + "delete" + " count = " + count);
		}
	}

	public synchronized String getNumber() {
		StringBuilder result = new StringBuilder();
		// Stops at the first null or empty entry, so the result relies on cells being filled and
		// cleared strictly from the left.
		for (int i = 0; i < numberTexts.length && !TextUtils.isEmpty(numberTexts[i]); i++) {
			result.append(numberTexts[i]);
		}
		return result.toString();
	}

	public final synchronized void clearAll() {
		count = 0;
		for (int i = 0; i < 6; i++) {
			numberTexts[i] = "";
			this.numberViews[i].setText("");
		}
	}

}
