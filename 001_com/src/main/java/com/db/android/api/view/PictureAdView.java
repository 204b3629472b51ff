/*
 * Builds an ad view that shows a picture. init creates an image child, then a mask and a label
 * text view, and adds them in that order, so later children draw over the picture. It sizes the
 * picture with model 2's own layout, or else with the base class's full-screen or windowed layout.
 * invalidate makes that same sizing choice again before each redraw, and clear drops the three
 * child references.
 */
package com.db.android.api.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.android.api.Settings;
import com.db.android.api.ui.factory.Axis;
import com.db.android.api.ui.factory.UIFactory;
import com.db.android.api.ui.factory.ViewConfig;

/**
 * Picture View
 * 
 */
public class PictureAdView extends BaseAdView {

	/**
	 * Created by init in every constructor and set to null by clear.
	 */
	public ImageView pictureView;

	// ------------- Constructor --------------------

	public PictureAdView(Context context) {
		super(context);
		// init reads mModel and config, so it must run after the base constructor has run.
		init(context);
	}

	public PictureAdView(Context context, int model) {
		super(context, model);
		init(context);
	}

	public PictureAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PictureAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PictureAdView(Context context, ViewConfig viewConfig) {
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
		pictureView = new ImageView(context);
		pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
		pictureView.setBackgroundColor(Color.BLACK);
		addView(pictureView);
		maskView = new TextView(context);
		addView(maskView);

		labelView = new TextView(context);
		addView(labelView);
		// Model 2: the picture fills the view and the label is aligned
		// to the picture's right edge
		if (mModel == 2) {
			pictureView.setLayoutParams(UIFactory.createRelativeLayoutParams(0,
					0, RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT, false));
			// The id gives the label's ALIGN_RIGHT rule below an anchor; without it the label
			// would not line up with the picture's right edge.
			pictureView.setId(viewId);
			pictureView.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams labelViewLayoutParams = new RelativeLayout.LayoutParams(
					Axis.scaleX(60 - 6), Axis.scaleY(25 - 2));
			labelViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
					viewId);
			labelView.setLayoutParams(labelViewLayoutParams);
			// setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity.
			// For example, 24 px at a scaledDensity of 1.5 gives 16 sp, which renders as 24 px
			// again.
			labelView.setTextSize(Axis.scale(16)
					/ getResources().getDisplayMetrics().scaledDensity);
		} else if (config == null || config.isFullScreen) {
			layoutFullScreen(pictureView);
		} else {
			layoutWindowed(pictureView);
		}
		maskView.setBackgroundColor(0x33000000);
		maskView.setTextColor(0x99FFFFFF);
		maskView.setGravity(Gravity.CENTER);
		labelView.setBackgroundColor(0x66B5BCC2);
		labelView.setTextColor(0xFFFCFDFD);
		labelView.setGravity(Gravity.CENTER);
		labelView.setText("\u5e7f\u544a");
		// Checked last so that it overrides the black background set when the picture was created.
		if (Settings.transparentBackground) {
			pictureView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public final void clear() {
		// setLabelVisible must not be called after this, since labelView becomes null.
		pictureView = null;
		maskView = null;
		labelView = null;
	}

	/**
	 * Refresh the View
	 */
	@Override
	public void invalidate() {
		// Outside model 2, the layout is reapplied on every invalidate, so a changed config takes
		// effect on the next redraw.
		if (mModel != 2 && (config == null || config.isFullScreen)) {
			layoutFullScreen(pictureView);
		} else if (mModel != 2) {
			layoutWindowed(pictureView);
		}
		super.invalidate();
	}

	/**
	 * Show or hide label view
	 * 
	 * @param labelInvisiable
	 *            true to hide the label, false to show it
	 */
	@Override
	public final void setLabelVisible(boolean labelInvisiable) {
		// GONE also frees the label's layout space, where INVISIBLE would keep it.
		if (labelInvisiable) {
			labelView.setVisibility(View.GONE);
		} else {
			labelView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * These overrides only delegate to the base class.
	 */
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
