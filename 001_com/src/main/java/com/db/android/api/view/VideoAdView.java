/*
 * Builds an ad view that plays video. init creates a DBVideoView child, then adds a mask and a
 * label text view over it. The video is sized by the base class's full-screen or windowed layout,
 * and the same choice is made again on every invalidate. There is no model-specific layout here,
 * and clear drops the three child references.
 */
package com.db.android.api.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.db.android.api.Settings;
import com.db.android.api.ui.factory.ViewConfig;

public class VideoAdView extends BaseAdView {

	public DBVideoView videoView;

	public VideoAdView(Context context) {
		super(context);
		init(context);
	}

	public VideoAdView(Context context, int model) {
		super(context, model);
		init(context);
	}

	public VideoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VideoAdView(Context context, ViewConfig viewConfig) {
		super(context, viewConfig);
		init(context);
	}

	/**
	 * Initial the view
	 * 
	 * @param context
	 *            the context the child views are created with
	 */
	private void init(Context context) {
		videoView = new DBVideoView(context);
		addView(videoView);
		// Both z-order flags are set on the video child right after it is added, before the mask
		// and label are created.
		videoView.setZOrderOnTop(true);
		videoView.setZOrderMediaOverlay(true);
		maskView = new TextView(context);
		addView(maskView);

		labelView = new TextView(context);
		addView(labelView);

		// A null config is treated as full screen, the same rule that invalidate uses.
		if (config == null || config.isFullScreen) {
			layoutFullScreen(videoView);
		} else {
			layoutWindowed(videoView);
		}
		maskView.setBackgroundColor(0x33000000);
		maskView.setTextColor(0x99FFFFFF);
		maskView.setGravity(Gravity.CENTER);
		labelView.setBackgroundColor(0x66B5BCC2);
		labelView.setTextColor(0xFFFCFDFD);
		labelView.setGravity(Gravity.CENTER);
		labelView.setText("\u5e7f\u544a");
		// No other background is set on the video child, so this only applies when the global
		// setting is on.
		if (Settings.transparentBackground) {
			videoView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public final void clear() {
		// setLabelVisible must not be called after this, since labelView becomes null.
		videoView = null;
		maskView = null;
		labelView = null;
	}

	@Override
	public void invalidate() {
		// The layout is reapplied on every invalidate, whatever mModel is, so a changed config
		// takes effect on the next redraw.
		if (config == null || config.isFullScreen) {
			layoutFullScreen(videoView);
		} else {
			layoutWindowed(videoView);
		}
		super.invalidate();
	}

	@Override
	public final void setLabelVisible(boolean labelInvisiable) {
		// true hides the label with GONE and also frees its layout space; false shows it again.
		if (labelInvisiable) {
			labelView.setVisibility(View.GONE);
		} else {
			labelView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
