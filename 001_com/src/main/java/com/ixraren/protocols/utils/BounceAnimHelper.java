/*
 * Drives a press-feedback animation on two views, an image and a border, from key events passed to
 * anim(). Each call picks the translation property and sign from the flag and stores weak
 * references to both views. It counts ACTION_DOWN events in mPressCount: repeated downs shake the
 * border, and the 30th down or an up event starts a spring-back. A single tap instead runs the
 * forward animation, and two listeners chain the return animations when it ends. Nothing here
 * resets the count, so callers must call resetPressStatus() between presses.
 */
package com.ixraren.protocols.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public class BounceAnimHelper {
	private static final String TAG = "BounceAnimHelper";
	/**
	 * The ahead curve is used only for the forward press motion; the back curve is used for every
	 * return motion.
	 */
	public static final Interpolator sAheadCubicInterpolator = new EaseCubicInterpolator(0.2f, 0, 0.2f, 1f);
	public static final Interpolator sBackCubicInterpolator = new EaseCubicInterpolator(0.8f, 0, 0.8f, 1f);
	/**
	 * The most recent forward set, kept so clearAnimation() can detach a listener from it.
	 */
	private AnimatorSet aheadSet; 
	/**
	 * X轴平移
	 */
	public static final int ANIM_TRAN_X = 2;
	
	/**
	 * Y轴平移
	 */
	public static final int ANIM_TRAN_Y = 1;
	
	/**
	 * X轴反向平移
	 */
	public static final int ANIM_TRAN_X_REVERS = 3;
	
	/**
	 * Y轴反向平移
	 */
	public static final int ANIM_TRAN_Y_REVERS = 4;
	
	/**
	 * 按压次数
	 */
	int mPressCount = 0;
	
	/**
	 * 反向平移系数
	 */
	private int mFactor = 1;

	/**
	 * Weak references let the views be collected while animations are pending; every builder
	 * returns null once either view is gone, and callers then start nothing.
	 */
	private WeakReference<View> mImageView;
	private WeakReference<View> mBorderView;
	
	/**
	 * Starts the return scale only if mPressCount is 0 when the forward set ends. This means
	 * resetPressStatus() must run within the forward set's 120 ms; otherwise both views keep the
	 * pressed pose.
	 */
	private AnimatorListenerAdapter mBackScaleAniListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			if(mPressCount == 0) {
				Log.d(TAG, "mBackScaleAniListener: "+mPressCount);
				AnimatorSet set = backScaleAni();
				if(set != null) {
					set.start();
				}
			}
		};
	};
	
	/**
	 * The property name handed to ObjectAnimator. The listeners read it when the forward set ends,
	 * so an anim() call with another flag before then changes the axis of the return.
	 */
	String mTranslation = "translationY";

	private AnimatorListenerAdapter mBackBorderAniListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			if(mPressCount == 0) {
				Log.d(TAG, "mBackBorderAniListener: "+mPressCount);
				AnimatorSet set = backBorderAni(mTranslation);
				if(set != null) {
					set.start();
				}
			}
		};
	};
	
	/**
	 * 
	 * @param imageView 图片VIEW
	 * @param borderView 边框VIEW
	 */
	public void anim(KeyEvent event, int flag, View imageView, View borderView) {
		// Any unknown flag is treated like ANIM_TRAN_Y: the Y axis with a positive sign.
		switch (flag) {
		case ANIM_TRAN_Y:
			mTranslation = "translationY";
			mFactor = 1;
			break;
		case ANIM_TRAN_X:
			mTranslation = "translationX";
			mFactor = 1;
			break;
		case ANIM_TRAN_X_REVERS:
			mTranslation = "translationX";
			mFactor = -1;
			break;
		case ANIM_TRAN_Y_REVERS:
			mTranslation = "translationY";
			mFactor = -1;
			break;
		default:
			mTranslation = "translationY";
			mFactor = 1;
			break;
		}
		// The references are replaced on every call, so pending listeners animate whichever views
		// were passed last.
		mImageView = new WeakReference<>(imageView);
		mBorderView = new WeakReference<>(borderView);
		int action = event.getAction();
		if(action == KeyEvent.ACTION_DOWN) {
			// Holding a key produces repeated ACTION_DOWN events, so the count grows with hold
			// length.
			mPressCount++;
			// The first down starts nothing. Downs 2 to 29 each start a 40 ms shake.
			if(mPressCount > 1&&mPressCount<30) {
				AnimatorSet set = shakeAni(mTranslation);
				if(set != null){
					set.start();
				}
			}
			// At the 30th down the border springs back by itself. Later downs, and the up that
			// follows, start nothing, because the up branch needs a count below 30.
			if(mPressCount == 30) {
				AnimatorSet set = backAniShoot(mTranslation);
				if(set != null) {
					set.start();
				}
				return;
			}
		} else if(action == KeyEvent.ACTION_UP) {
			// A tap, meaning one down then this up, runs the forward set. Its listeners are added
			// after start() and still receive the end callback.
			if(mPressCount == 1) {
				aheadSet = aheadAni(mTranslation);
				if(aheadSet != null) {
					aheadSet.start();
					aheadSet.addListener(mBackScaleAniListener);
					aheadSet.addListener(mBackBorderAniListener);
				}
				return;
			}
			// Releasing after 2 to 29 downs springs back directly from the shake offset.
			if(mPressCount < 30) {
				Log.d(TAG, "mPressCount: "+mPressCount);
				AnimatorSet set = backAniShoot(mTranslation);
				if(set != null) {
					set.start();
				}
			}
		}
	}	

	/**
	 * 持续按压时，边框的抖动动画
	 */
	private AnimatorSet shakeAni(String translation) {
		if(mBorderView!=null&&mBorderView.get()!=null&&mImageView!=null&&mImageView.get()!=null){
			// The offset goes from 55 to 60 and back to 55 (times mFactor), 20 ms per leg. The
			// first shake places the border at 55 at once, since no forward set ran during the
			// hold.
			ObjectAnimator animator_scale_y = ObjectAnimator.ofFloat(mBorderView.get(), translation, 55f*mFactor,60f*mFactor);
			
			animator_scale_y.setDuration(20);
			ObjectAnimator animator_scale_yb = ObjectAnimator.ofFloat(mBorderView.get(), translation,60*mFactor, 55*mFactor);
			animator_scale_yb.setDuration(20);
			
			AnimatorSet animatorSety = new AnimatorSet();
			animatorSety.play(animator_scale_y).before(animator_scale_yb);
			
			AnimatorSet sety = new AnimatorSet();
			sety.play(animatorSety);
			
			return sety;
		}
		return null;
	}
	
	
	/**
	 * 动画收尾-图片还原缩放
	 */
	final AnimatorSet backScaleAni(){
		if(mBorderView!=null&&mBorderView.get()!=null&&mImageView!=null&&mImageView.get()!=null){
			View bounceView = mBorderView.get();
			View view = mImageView.get();
			// Both views scale from 1.025 back to 1.05, undoing aheadAni's shrink, after a 50 ms
			// delay and over 120 ms.
			ObjectAnimator animator_x = ObjectAnimator.ofFloat(view, "scaleX", 1.025f, 1.05f);
			ObjectAnimator animator_y = ObjectAnimator.ofFloat(view, "scaleY", 1.025f, 1.05f);

			ObjectAnimator animator_scale_x = ObjectAnimator.ofFloat(bounceView, "scaleX", 1.025f, 1.05f);
			ObjectAnimator animator_scale_y = ObjectAnimator.ofFloat(bounceView, "scaleY", 1.025f, 1.05f);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setStartDelay(50);
			animatorSet.setDuration(120);
			animatorSet.setInterpolator(sBackCubicInterpolator);
			animatorSet.playTogether(animator_x, animator_y, animator_scale_x, animator_scale_y);


			AnimatorSet wholesSet = new AnimatorSet();
			wholesSet.play(animatorSet);
			return wholesSet;
		}
		return null;
	}

	/**
	 * 边框还原到原来的位置
	 */
	final AnimatorSet backBorderAni(String translation) {
		if(mBorderView!=null&&mBorderView.get()!=null&&mImageView!=null&&mImageView.get()!=null){
			View bounceView = mBorderView.get();
			// The border overshoots past rest before settling. With mFactor -1 it goes from -55 to
			// 7 in 120 ms, then from 7 to 0 in 60 ms.
			ObjectAnimator animator_scale_y = ObjectAnimator.ofFloat(bounceView, translation, 55f*mFactor,-7f*mFactor);

			AnimatorSet animatorSety1 = new AnimatorSet();
			animatorSety1.setStartDelay(50);
			animatorSety1.setDuration(120);
			animatorSety1.setInterpolator(sBackCubicInterpolator);
			animatorSety1.play(animator_scale_y);

			ObjectAnimator animator_scale_yb = ObjectAnimator.ofFloat(bounceView, translation,-7f*mFactor, 0f);
			animator_scale_yb.setDuration(60);

			AnimatorSet animatorSety2 = new AnimatorSet();
			animatorSety2.play(animator_scale_yb);

			AnimatorSet wholesSet = new AnimatorSet();
			// The 60 ms settle is placed after the delayed first stage, so it starts at the
			// overshoot.
			wholesSet.play(animatorSety1).before(animator_scale_yb);
			return wholesSet;
		}
		return null;
	}
	
	
	/**
	 * 图片缩放还原，边框快弹回位
	 */
	private AnimatorSet backAniShoot(String translation){
		if(mBorderView!=null&&mBorderView.get()!=null&&mImageView!=null&&mImageView.get()!=null){
			View bounceView = mBorderView.get();
			View view = mImageView.get();
			// Scale restore and the border move from 55 to -17 run together for 120 ms; a 30 ms
			// move from -17 to 0 follows. This set has no start delay and overshoots more than
			// backBorderAni.
			ObjectAnimator animator_x = ObjectAnimator.ofFloat(view, "scaleX", 1.025f, 1.05f);
			ObjectAnimator animator_y = ObjectAnimator.ofFloat(view, "scaleY", 1.025f, 1.05f);

			ObjectAnimator animator_scale_x = ObjectAnimator.ofFloat(bounceView, "scaleX", 1.025f, 1.05f);
			ObjectAnimator animator_scale_y = ObjectAnimator.ofFloat(bounceView, "scaleY", 1.025f, 1.05f);
			ObjectAnimator animator_scale_yb = ObjectAnimator.ofFloat(bounceView, translation,55f*mFactor, -17f*mFactor);
			
			AnimatorSet animatorSety = new AnimatorSet();
			animatorSety.setDuration(120);
			animatorSety.setInterpolator(sBackCubicInterpolator);
			animatorSety.play(animator_x).with(animator_y).with(animator_scale_yb).with(animator_scale_x).with(animator_scale_y);

			ObjectAnimator animator_scale_z = ObjectAnimator.ofFloat(bounceView, translation, -17f*mFactor, 0f);
			animator_scale_z.setDuration(30);

			AnimatorSet animatorSetz = new AnimatorSet();
			animatorSetz.play(animator_scale_z);

			AnimatorSet wholesSet = new AnimatorSet();
			wholesSet.play(animatorSety).before(animatorSetz);
			return wholesSet;
		}
		return null;
	}
	
	/**
	 * 单次按压的前进动画：图片缩小，边框平移
	 */
	private AnimatorSet aheadAni(String translation){
	if(mBorderView!=null&&mBorderView.get()!=null&&mImageView!=null&&mImageView.get()!=null){
		View view = mImageView.get();
		View bounceView = mBorderView.get();
		// Both views are assumed to rest at scale 1.05. They shrink to 1.025 while the border
		// moves from 0 to 55*mFactor, all over 120 ms.
		ObjectAnimator animator_x = ObjectAnimator.ofFloat(view, "scaleX", 1.05f, 1.025f);
		ObjectAnimator animator_y = ObjectAnimator.ofFloat(view, "scaleY", 1.05f, 1.025f);

		ObjectAnimator animator_scale_x = ObjectAnimator.ofFloat(bounceView, "scaleX", 1.05f, 1.025f);
		ObjectAnimator animator_scale_y = ObjectAnimator.ofFloat(bounceView, "scaleY", 1.05f, 1.025f);
		ObjectAnimator animator_scale_yb = ObjectAnimator.ofFloat(bounceView, translation, 0f,55f*mFactor);

		AnimatorSet animatorSety = new AnimatorSet();
		animatorSety.setDuration(120);
		animatorSety.setInterpolator(sAheadCubicInterpolator);
		animatorSety.play(animator_x).with(animator_y).with(animator_scale_yb).with(animator_scale_x).with(animator_scale_y);

		AnimatorSet wholesSet = new AnimatorSet();
		wholesSet.play(animatorSety);
		return wholesSet;
	}
		return null;
}
	
	/**
	 * 重置按压次数
	 */
	public void resetPressStatus() {
		// Must run before the next press so that a tap starts again at count 1, and before the
		// forward set ends so the return listeners act.
		mPressCount = 0;
	}
	
	/**
	 * Detaches only the scale-return listener from the latest forward set, so its end no longer
	 * starts backScaleAni; the border listener stays attached.
	 */
	public void clearAnimation() {
		if(aheadSet != null && mBackScaleAniListener != null)
		aheadSet.removeListener(mBackScaleAniListener);
	}
}
