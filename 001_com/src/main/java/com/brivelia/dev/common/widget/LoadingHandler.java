/*
 * Drives the repeating text refresh of a LoadingPop. Each NET_SPEED_CHANGE message reads the
 * loading source and net speed from the pop's ILoadingControl and updates its text views, then
 * posts itself again every second while a speed is reported. When the source text changes, the
 * background width is animated after the next layout pass to fit the wider of the two texts. The
 * handler reads and writes the pop's package-private fields directly, including mOABg, which it
 * shares with LoadingPop's own animations.
 */
package com.brivelia.dev.common.widget;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brivelia.dev.common.util.ScreenParameter;

class LoadingHandler extends Handler {
	final LoadingPop owner;

	LoadingHandler(LoadingPop pop) {
		owner = pop;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case LoadingPop.NET_SPEED_CHANGE:
			if (owner.mControl == null)
				return;
			// With neither text to show, the views are left as they are and no repost is
			// scheduled, so the one-second cycle ends here.
			if (TextUtils.isEmpty(owner.mControl.getLoadingSource())
					&& TextUtils.isEmpty(owner.mControl.getNetSpeed()))
				return;

			// Without a speed line, the source text is shown alone at the fitted size derived from
			// 30.
			if (TextUtils.isEmpty(owner.mControl.getNetSpeed())) {
				owner.mTxtSpeed.setVisibility(View.GONE);
				owner.mTxtSource.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ScreenParameter.getFitSize(owner.mContext, 30));
			}

			if (owner.mTxtView.getVisibility() != View.VISIBLE)
				owner.mTxtView.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(owner.mControl.getLoadingSource())) {

				owner.mTxtSource.setText("");
				owner.mTxtSource.setVisibility(View.VISIBLE);
				owner.mTxtSpeed.setVisibility(View.GONE);
				
				String old = owner.mTxtSource.getText().toString();
				owner.mTxtSource.setText("");
				if(!TextUtils.isEmpty(old))
					changeBgSize();
			} else {
				// showAtLocation may have left the source view INVISIBLE while it was laid out,
				// and the first tick reveals it.
				if (owner.mTxtSource.getVisibility() != View.VISIBLE)
					owner.mTxtSource.setVisibility(View.VISIBLE);

				 if (!TextUtils.isEmpty(owner.mControl.getNetSpeed())) {
				 owner.mTxtSpeed.setVisibility(View.VISIBLE);
				 owner.mTxtSpeed.setText(owner.mControl.getNetSpeed());
				 }
				 
				String old = owner.mTxtSource.getText().toString();
				owner.mTxtSource.setText(owner.mControl.getLoadingSource());
				// The background is resized only when the text actually changed, so a steady
				// source does not restart the animation every second.
				if(!owner.mControl.getLoadingSource().equals(old))
					changeBgSize();
			}
			// The message is posted again only while a speed is reported; once getNetSpeed() is
			// empty the cycle stops until the pop is shown again.
			if (!TextUtils.isEmpty(owner.mControl.getNetSpeed())) {
				 sendEmptyMessageDelayed(LoadingPop.NET_SPEED_CHANGE, 1000);
				}
			break;

		default:
			break;
		}

	}

	/**
	 * Waits for the next layout so the new text is in place before measuring, then animates the
	 * background over 50 ms to the wider measured text plus the fitted 105 margin; e.g. source 200
	 * px and speed 150 px give 200 + getFitSize(105).
	 */
	private void changeBgSize() {
		owner.mTxtSource.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener is removed before doing anything else, so each call resizes
						// at most once.
						owner.mTxtSource.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						float souceWidth = owner.mTxtSource.getPaint()
								.measureText(owner.mTxtSource.getText().toString());

						float speedwidth = owner.mTxtSpeed.getPaint()
								.measureText(owner.mTxtSpeed.getText().toString());

						float mx = Math.max(speedwidth, souceWidth);

						int width = (int) (mx + ScreenParameter.getFitSize(
								owner.mContext, 105));

						// Any width animation still running, whether started here or by
						// LoadingPop, is cancelled so that only one animator sets the width at a
						// time.
						if (owner.mOABg != null) {
							owner.mOABg.cancel();
							owner.mOABg.removeAllListeners();
						}
						owner.mOABg = ObjectAnimator.ofInt(owner.mViewWrapper,
								"width", width);
						owner.mOABg.setDuration(50);
						owner.mOABg.setStartDelay(0);
						owner.mOABg.start();

					}

				});
	}
}
