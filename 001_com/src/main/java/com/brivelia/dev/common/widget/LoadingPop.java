/*
 * A non-focusable popup that shows a loading indicator: a spinning image, a frame animation, and a
 * background whose width is animated to fit optional source and speed text. The caller sets an
 * ILoadingControl and a length flag before showAtLocation. That call starts the animations, picks
 * either a fixed background width or, for FLAG_CHANNEL, one measured from the laid-out source
 * text, and posts the first NET_SPEED_CHANGE to LoadingHandler after 500 ms. From then on the
 * handler refreshes the text each second while a speed is reported. dismiss stops the animations,
 * drops pending messages and snaps the background back to its small size.
 */
package com.brivelia.dev.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

public class LoadingPop extends PopupWindow {
	private View mContentView;

	/**
	 * The only message LoadingHandler acts on; it is package-private so the handler can post it.
	 */
	static final int NET_SPEED_CHANGE = 0;

	public static final int FLAG_SHORT = 0;// 短
	public static final int FLAG_MEDIUM = 1;// 中
	public static final int FLAG_LONG = 2;// 长
	public static final int FLAG_CHANNEL = 3;// 切频道

	/**
	 * Selects the background width that showAtLocation uses; the default is FLAG_LONG.
	 */
	private int mLengthFlag = FLAG_LONG;

	private ImageView mImgBg;
	private ImageView mImgRun;
	private ImageView mImgLoading;
	/**
	 * These views and the animation fields below are package-private because LoadingHandler reads
	 * and changes them directly.
	 */
	View mTxtView;
	private View mLayoutLoading;
	private View mLayoutText;
	TextView mTxtSource;
	TextView mTxtSpeed;

	AnimationDrawable mRunDrawable;
	ViewWrapper mViewWrapper;
	/**
	 * The current width animation of the background; each new one first cancels the previous one.
	 */
	ObjectAnimator mOABg;
	/**
	 * The handler is created with the constructing thread's looper, and it touches views, so the
	 * pop must be built on the UI thread.
	 */
	private Handler mHandler = new LoadingHandler(this);

	/**
	 * The source of the text; when it is null, neither showAtLocation nor the handler shows any
	 * text.
	 */
	ILoadingControl mControl;
	public static final String TAG = "LoadingPop";

	public interface ILoadingControl {

		public String getLoadingSource();

		public String getNetSpeed();
	}

	Context mContext;

	/**
	 * 弹出菜单增加loading的动画
	 */
	public LoadingPop(Context context) {
		super(context);
		// Keeps the application context, which is used here only for ScreenParameter size fitting.
		mContext = context.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = inflater.inflate(R.layout.ly_vst_loading, null);
		initView();
		setContentView(mContentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(false);
		setOutsideTouchable(false);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		update();
	}

	public void setPopWidth(int flag) {
		LogUtil.i(TAG, "big--setPopWidth-->" + flag);
		mLengthFlag = flag;
		// Unknown flags fall back to FLAG_SHORT; e.g. setPopWidth(7) stores 0.
		if (mLengthFlag != FLAG_SHORT && mLengthFlag != FLAG_MEDIUM
				&& mLengthFlag != FLAG_LONG && mLengthFlag != FLAG_CHANNEL)
			mLengthFlag = FLAG_SHORT;
	}

	/**
	 * Applies the control's current text once, like a single handler tick without the repost, and
	 * returns false on every path.
	 */
	public boolean refreshTextView() {
		if (mControl != null) {
			if (TextUtils.isEmpty(mControl.getLoadingSource())
					&& TextUtils.isEmpty(mControl.getNetSpeed()))
				return false;
			if (TextUtils.isEmpty(mControl.getNetSpeed())) {
				mTxtSpeed.setVisibility(View.GONE);
				mTxtSource.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ScreenParameter.getFitSize(mContext, 30));
			}

			if (mTxtView.getVisibility() != View.VISIBLE)
				mTxtView.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(mControl.getLoadingSource())) {
				mTxtSource.setText("");
				mTxtSource.setVisibility(View.VISIBLE);
				mTxtSpeed.setVisibility(View.GONE);
			} else {
				if (mTxtSource.getVisibility() != View.VISIBLE)
					mTxtSource.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(mControl.getNetSpeed())) {
					mTxtSpeed.setVisibility(View.VISIBLE);
					mTxtSpeed.setText(mControl.getNetSpeed());
				}

				String old = mTxtSource.getText().toString();
				mTxtSource.setText(mControl.getLoadingSource());
				if(!mControl.getLoadingSource().equals(old)){
					// Only FLAG_CHANNEL sizes the background to its text; the other flags keep the
					// fixed widths set in showAtLocation.
					if(mLengthFlag==FLAG_CHANNEL)
					mTxtSource.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
		
								@Override
								public void onGlobalLayout() {
									// The listener is removed first so it runs once; the width is
									// then the wider measured text plus the fitted 105 margin,
									// animated over 50 ms.
									mTxtSource.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
		
									float souceWidth = mTxtSource.getPaint()
											.measureText(
													mTxtSource.getText().toString());
		
									float speedwidth = mTxtSpeed.getPaint()
											.measureText(
													mTxtSpeed.getText().toString());
		
									float mx = Math.max(speedwidth, souceWidth);
		
									int width = (int) (mx + ScreenParameter
											.getFitSize(mContext, 105));
		
									if (mOABg != null) {
										mOABg.cancel();
										mOABg.removeAllListeners();
									}
									mOABg = ObjectAnimator.ofInt(mViewWrapper, "width",
											width);
									mOABg.setDuration(50);
									mOABg.setStartDelay(0);
									mOABg.start();
		
								}
		
							});
				}
			}
		}
		return false;
	}

	public void setControl(ILoadingControl control) {
		this.mControl = control;
	}

	private void initView() {

		mLayoutText = mContentView.findViewById(R.id.rlayout_txt);
		mLayoutLoading = mContentView.findViewById(R.id.rlayout_load);
		mTxtView = mContentView.findViewById(R.id.llayout_txt);
		mImgRun = (ImageView) mContentView.findViewById(R.id.img_run);
		mTxtSource = (TextView) mContentView.findViewById(R.id.txt_source);
		mTxtSpeed = (TextView) mContentView.findViewById(R.id.txt_speed);

		// The ly_vst_loading layout must give img_run an AnimationDrawable, or this cast fails.
		mRunDrawable = (AnimationDrawable) mImgRun.getDrawable();

		mImgBg = (ImageView) mContentView.findViewById(R.id.img_bg);
		mViewWrapper = new ViewWrapper(mImgBg);

		mImgLoading = (ImageView) mContentView.findViewById(R.id.img_loading);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mImgRun
				.getLayoutParams();
		// The running and spinning images both get a square of the fitted 86 - 20 size, the same
		// width that dismiss restores the background to.
		params1.width = ScreenParameter.getFitSize(mContext, 86 - 20);
		params1.height = ScreenParameter.getFitSize(mContext, 86 - 20);
		mImgRun.setLayoutParams(params1);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgLoading
				.getLayoutParams();
		params.width = ScreenParameter.getFitSize(mContext, 86 - 20);
		params.height = ScreenParameter.getFitSize(mContext, 86 - 20);
		mImgLoading.setLayoutParams(params);

		mTxtSource.getPaint().setFakeBoldText(true);

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			LogUtil.i(TAG, "big--showAtLocation-->" + mLengthFlag + "->getNetSpeed="
					+ (mControl == null ? null : mControl.getNetSpeed()));
			super.showAtLocation(parent, gravity, x, y);
			// A half-second linear turn from 0 to -359 degrees about the image centre, repeated
			// forever, spins the loading image counter-clockwise until dismiss clears it.
			RotateAnimation rotate = new RotateAnimation(0, -359,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotate.setDuration(500);
			rotate.setInterpolator(new LinearInterpolator());
			rotate.setRepeatCount(Animation.INFINITE);
			mImgLoading.setAnimation(rotate);
			rotate.start();

			// The frame animation is posted through the image to start 100 ms later.
			mImgRun.postDelayed(new Runnable() {

				@Override
				public void run() {
					mRunDrawable.start();
				}
			}, 100);

			// Without a control or any text, the method stops here after starting the spinner and
			// the frame animation: no handler tick is posted and the background width is not
			// animated, whatever the flag.
			if (mControl == null)
				return;
			if (TextUtils.isEmpty(mControl.getLoadingSource())
					&& TextUtils.isEmpty(mControl.getNetSpeed()))
				return;

			if (TextUtils.isEmpty(mControl.getNetSpeed())) {
				mTxtSpeed.setVisibility(View.GONE);
				mTxtSource.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ScreenParameter.getFitSize(mContext, 30));
			}

			// The first text tick arrives after 500 ms; LoadingHandler then posts itself again
			// each second while a speed is reported.
			mHandler.sendEmptyMessageDelayed(NET_SPEED_CHANGE, 500);

			mTxtSource.setFocusable(false);
			mTxtSpeed.setFocusable(false);
			// The source text is set but kept INVISIBLE: it still takes part in layout, so
			// FLAG_CHANNEL can read its width, and the first handler tick makes it visible.
			if (!TextUtils.isEmpty(mControl.getLoadingSource())) {
				mTxtSource.setText(mControl.getLoadingSource());
				mTxtSource.setVisibility(View.INVISIBLE);
			}

			// Fixed widths by flag, each passed through getFitSize: SHORT 174, MEDIUM 200, LONG
			// 300.
			int width = ScreenParameter.getFitSize(mContext, 174);

			if (mLengthFlag == FLAG_MEDIUM) {
				width = ScreenParameter.getFitSize(mContext, 200);
			} else if (mLengthFlag == FLAG_LONG) {
				width = ScreenParameter.getFitSize(mContext, 300);
			} else if (mLengthFlag == FLAG_CHANNEL) {
				// FLAG_CHANNEL waits for the laid-out source view and uses its width plus the
				// fitted 105 margin, animated over 500 ms; e.g. a 240 px view gives 240 +
				// getFitSize(105).
				mTxtSource.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
	
							@Override
							public void onGlobalLayout() {
								mTxtSource.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
	
								int souceWidth = mTxtSource.getWidth()
										+ ScreenParameter.getFitSize(mContext, 105);
	
								if (mOABg != null) {
									mOABg.cancel();
									mOABg.removeAllListeners();
								}
								mOABg = ObjectAnimator.ofInt(mViewWrapper, "width",
										souceWidth);
								mOABg.setDuration(500);
								mOABg.setStartDelay(0);
								mOABg.start();
	
							}
	
						});
				width = ScreenParameter.getFitSize(mContext, 300);
			}
			// The other flags animate straight to their fixed width, while FLAG_CHANNEL's
			// animation comes from the layout listener above.
			if (mLengthFlag != FLAG_CHANNEL) {
				if (mOABg != null) {
					mOABg.cancel();
					mOABg.removeAllListeners();
				}
				mOABg = ObjectAnimator.ofInt(mViewWrapper, "width", width);
				mOABg.setDuration(500);
				mOABg.setStartDelay(0);
				mOABg.start();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		try {
			// Stops everything that show started: the width animation, both image animations and
			// all pending handler ticks, so no refresh runs on a dismissed pop.
			super.dismiss();
			if (mOABg != null) {
				mOABg.cancel();
				mOABg.removeAllListeners();
			}
			mRunDrawable.stop();
			mImgLoading.clearAnimation();
			mImgBg.clearAnimation();
			mHandler.removeCallbacksAndMessages(null);

			// Then snaps the background to the fitted 86 - 20 size with a zero-length animation,
			// which is the width the next show grows from.
			mOABg = ObjectAnimator.ofInt(mViewWrapper, "width",
					ScreenParameter.getFitSize(mContext, 86 - 20));
			mOABg.setDuration(0);
			mOABg.start();
		} catch (Exception e) {
		}
	}
}
