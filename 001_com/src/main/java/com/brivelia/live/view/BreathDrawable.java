/*
 * Makes a bitmap drawable pulse its alpha for a breathing effect. startBreath posts one message to
 * a BreathHandler, which then re-posts itself every mDelay ms and changes the shared mAlpha and
 * increames fields on each step. stopBreath cancels the pending message and restores full opacity.
 * Only one message chain runs at a time, because isBreathing guards repeated starts.
 */
package com.brivelia.live.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.InputStream;

public class BreathDrawable extends BitmapDrawable {
	private int mDeltaAlpha = DETLTA;
	private static final int DETLTA = 10;
	long mDelay = 80;
	int mAlpha = 255;
	/**
	 * Direction flag read and flipped by BreathHandler: false fades down toward mMinAlpha, true
	 * fades up toward 255.
	 */
	boolean increames = false;
	private boolean isBreathing = false;
	int mMinAlpha = 60;
	private static final int BREATH = 0;
	private Handler mHandler = new BreathHandler(this);

	public BreathDrawable() {
		super();
	}

	public BreathDrawable(Resources res) {
		super(res);
	}

	public BreathDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public BreathDrawable(Resources res, InputStream is) {
		super(res, is);
	}

	public BreathDrawable(Resources res, String filepath) {
		super(res, filepath);
	}

	public BreathDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public BreathDrawable(InputStream is) {
		super(is);
	}

	public BreathDrawable(String filepath) {
		super(filepath);
	}

	public void startBreath() {
		if (!isBreathing) {
			mHandler.sendEmptyMessage(BREATH);
			isBreathing = true;
		}
	}

	public void stopBreath() {
		if (isBreathing) {
			mHandler.removeMessages(BREATH);
			mAlpha = 255;
			increames = false;
			setAlpha(mAlpha);
			isBreathing = false;
		}
	}

	/**
	 * Clamps the step to 10..50 and the delay to 30..1000 ms before storing them; for example, (5,
	 * 2000) stores 10 and 1000.
	 */
	public void setPerChang(int mChangeAlpha, long mindelay) {

		mChangeAlpha = mChangeAlpha <= 10 ? 10 : mChangeAlpha;
		mChangeAlpha = mChangeAlpha > 50 ? 50 : mChangeAlpha;

		mindelay = mindelay <= 30 ? 30 : mindelay;
		mindelay = mindelay >= 1000 ? 1000 : mindelay;

		if (mDeltaAlpha != mChangeAlpha) {
			mDeltaAlpha = mChangeAlpha;
		}

		if (mDelay != mindelay) {
			mDelay = mindelay;
		}
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
	}

}
