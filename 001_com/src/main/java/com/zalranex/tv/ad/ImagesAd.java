/*
 * Shows a 480×480 image view in the bottom-right corner of a transparent full-screen layout,
 * hosted in a TvbDialog that is shown at once by the constructor. A Handler starts a 10-second
 * loop that calls next(). Each call flips the image through a one-second rotation about a randomly
 * chosen axis. The handler and the interpolator's toggle share the isSet and next fields.
 */
package com.zalranex.tv.ad;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalranex.tv.animation.ViewEmbellish;
import com.zalranex.tv.animation.XhObjectAnimator;
import com.zalranex.tv.dialog.TvbDialog;
import com.zalranex.tv.utils.Manager;

public class ImagesAd {
	FrameLayout layout;
	ImageView imageView;
	ViewEmbellish embellish;
	Dialog dialog;
	Handler handler;
	/**
	 * Makes sure the toggle of next runs only once per flip; next() sets it back to false before
	 * each animation.
	 */
	boolean isSet=false;
	/**
	 * Alternates between 0 and 1, changing once in the second half of every flip.
	 */
	int next=0;
	@SuppressWarnings("deprecation")
	public ImagesAd(Manager manager) {
		layout=new FrameLayout(manager.getTopCreate());
		layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		imageView=new ImageView(manager.getTopCreate());
		FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(480, 480);
		flp.gravity=Gravity.RIGHT|Gravity.BOTTOM;
		layout.addView(imageView, flp);
		embellish=new ViewEmbellish(imageView);
		// Re-posts itself after each flip, so a flip runs every 10000 ms for as long as the
		// dialog is showing and its activity is not finishing.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stops the loop for good when the dialog is gone or its owner activity is
				// finishing, because the message is not posted again.
				if(!dialog.isShowing()||(dialog.getOwnerActivity()!=null&&dialog.getOwnerActivity().isFinishing())){
					return;
				}
				next();
				handler.sendEmptyMessageDelayed(0, 10000);
			}
		};
		handler.sendEmptyMessageDelayed(0, 10000);
		dialog=new TvbDialog(manager) {
			
			@Override
			public View layout() {
				return layout;
			}
			
			@Override
			public void setContent() {
				
			}
		};
		dialog.show();
	}
	@SuppressLint("NewApi") public void next(){
		// Math.random()*10 truncates to 0..9, so even and odd digits pick each axis about half the
		// time; for example 0.37 gives 3, which is odd, so the flip is about X.
		boolean isY=((int)(Math.random()*10))%2==0;
		ObjectAnimator animator;
		isSet=false;
		if(isY){
			animator=XhObjectAnimator.rotatioY(embellish, 0f, 180f, 1000);
		}else{
			animator=XhObjectAnimator.rotatioX(embellish, 0f, 180f, 1000);
		}
		animator.setInterpolator(new LinearInterpolator(){

			@Override
			public float getInterpolation(float input) {
				// Past the midpoint the fraction returned is input+1, so an input of 0.6 yields
				// 1.6, a value past the end of the 0→180 range.
				if(input-0.49>0){
					if(!isSet){
						isSet=true;
						if(next==0){
							next=1;
						}else{
							next=0;
						}
					}
					return input+1;
				}
				return super.getInterpolation(input);
			}});
		animator.start();
	}
}
