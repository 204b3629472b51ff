/*
 * Extends the autofit ScrollView with the three usual view constructors and a field for a
 * ScrollViewListener that can be replaced or set to null through setScrollViewListener. Scroll
 * changes go on to the superclass unchanged.
 */
package com.brivelia.live.upgrad;

import android.content.Context;
import android.util.AttributeSet;

import com.brivelia.autofitviews.ScrollView;

public class TextViewScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener = null;

	public TextViewScrollView(Context context) {
		super(context);
	}

	public TextViewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);

	}
}
