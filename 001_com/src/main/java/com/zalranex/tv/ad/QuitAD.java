/*
 * Quit ad that shows a small "广告" label over image ads. init() builds the label before the
 * request, success() adds it to the container only for image ads, and close() removes it again.
 * setJson is overridden to do nothing, so any JSON applied through it is ignored. completion()
 * ends with mClose().
 */
package com.zalranex.tv.ad;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.display.WindowSizeUtils;

public class QuitAD extends AdImpl {
	private TextView textView;

	public QuitAD(Manager manager, String adId, ViewGroup layout, Film film, ADListener listener, boolean isPreload, int screenWidth, int screenHeight) {
		super(manager, adId, layout, film, isPreload, true, screenWidth, screenHeight);
		// The label must exist before requestAd(), because success() adds it.
		init();
		setListener(listener);
		requestAd();
	}

	@Override
	protected int getType() {
		return 8;
	}

	@Override
	public synchronized void setJson(String json) {
	}

	@Override
	public void success() {
		super.success();
		if (adView != null && adView.isImageView()) {
			// Video ads never receive the label.
			viewGroup.addView(textView);
		}
	}

	@Override
	public void completion() {
		super.completion();
		mClose();
	}

	private void init() {
		textView = new TextView(activity);
		textView.setBackgroundColor(Color.argb(102, 0, 0, 0));
		textView.setTextColor(Color.argb(204, 255, 255, 255));
		textView.setGravity(Gravity.CENTER);
		// The 70x35 size is in dp and converted to pixels, but the 10 margins below are raw
		// pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowSizeUtils.dip2px(activity, 70), WindowSizeUtils.dip2px(activity, 35));
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.rightMargin = 10;
		params.topMargin = 10;
		textView.setLayoutParams(params);
		textView.setClickable(true);
		textView.setTextSize(12);
		textView.setText("广告");
	}

	@Override
	public void close() {
		synchronized (this) {
			super.close();
			// removeView is a no-op when the label was never added, as with video ads.
			viewGroup.removeView(textView);
		}
	}
}
