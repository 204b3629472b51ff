/*
 * Keeps one shared set of popup windows for the live screen: logo, shiyi icon, clock, typed
 * digits, notice, loading and program info. Each initX method builds its popup once and returns
 * the singleton for chaining. Each showX method displays its popup only if it is built, not
 * already showing, and given a parent attached to a window, and each hideX method dismisses it if
 * it is showing. Program info goes to one of two ProgramPop instances, chosen by the mode set in
 * setNoticeMode, and collectPopups dismisses everything at once.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.VersionFlags;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.widget.LoadingPop;
import com.brivelia.dev.common.widget.NoticePop;
import com.brivelia.dev.common.widget.VstDigitalClock;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.widget.ProgramPop;
import com.brivelia.live.widget.TipsPop;
import com.xw.app.main.R;

public class PopupManager {
	private PopupWindow logoPopup = null;
	private PopupWindow shiyiPopup = null;
	private PopupWindow textPopup = null;
	private PopupWindow clockPopup;
	private  NoticePop noticePop = null;
	public ProgramPop programPop = null;
	public ProgramPop nextProgramPop = null;
	public  LoadingPop loadingPop;
	public static final String TAG = "v";

	/**
	 * Created lazily by getInstance under a class lock and checked again inside the lock, so two
	 * racing callers don't build two managers.
	 */
	private static PopupManager  instance;
	private TipsPop tipsPop;
	
	private PopupManager() {
		
	}
	public static PopupManager getInstance(){
		if (null ==  instance) {
			synchronized (PopupManager.class) {
				if (null == instance) {
					instance = new PopupManager();
				}
			}
		}
	   return instance;
	}
	/**
	 * 初始化logo弹窗
	 */
	public PopupManager initLogoPop(Context context) {
		// Later calls reuse the existing popup, so the view keeps the context from the first call.
		if (null == logoPopup) {
		    ImageView logo = new ImageView(context);
		    logo.setImageResource(R.drawable.huibo_icon);
	        logoPopup = new PopupWindow(logo);
	        logoPopup.setFocusable(false);
	        logoPopup.setWidth(LayoutParams.WRAP_CONTENT);
	        logoPopup.setHeight(LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}

	/**
	 * 弹出logo弹窗
	 */
	public void showLogoPop(Context context, View parent) {
		// A parent without a window token isn't attached to a window yet, and showing a popup
		// against it would fail, so the call is skipped instead.
		if ((null != logoPopup) && !logoPopup.isShowing() && (null != parent) && (null != parent.getWindowToken())) {
			// Anchored to the bottom-right corner and inset by getFitSize(context, 20) on both
			// axes.
			logoPopup.showAtLocation(parent, Gravity.BOTTOM |Gravity.RIGHT, ScreenParameter.getFitSize(context, 20), ScreenParameter.getFitSize(context, 20));
		}
	}
	/**
	 * 隐藏logo弹窗 
     */
	public void hideLogoPop () {
		dismissPopup(logoPopup);
	}
	/**
	 * Same lazy build as initLogoPop, but with the shiyi icon; when shown it takes the same
	 * bottom-right spot as the logo.
	 */
	public PopupManager initShiyiPop(Context context) {
		if (null == shiyiPopup) {
		    ImageView shiyi = new ImageView(context);
		    shiyi.setImageResource(R.drawable.ic_shiyi);
	        shiyiPopup = new PopupWindow(shiyi);
	        shiyiPopup.setFocusable(false);
	        shiyiPopup.setWidth(LayoutParams.WRAP_CONTENT);
	        shiyiPopup.setHeight(LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}
	public void showShiyiPop (Context context,View parent) {
		if ((null != shiyiPopup) && !shiyiPopup.isShowing() && (null != parent) && (null != parent.getWindowToken())) {
			shiyiPopup.showAtLocation(parent, Gravity.BOTTOM |Gravity.RIGHT, ScreenParameter.getFitSize(context, 20), ScreenParameter.getFitSize(context, 20));
		}
	}
	public void hideShiyiPop () {
		dismissPopup(shiyiPopup);
	}


	/**
	 * 初始化时钟弹窗
	 */
	public PopupManager initClockPop(Context context) {
		if (null == clockPopup) {
			VstDigitalClock clock = new VstDigitalClock(context);
			clock.setTextSize(32);
			clock.setTextColor(Color.WHITE);
			clock.setShadowLayer(4, 2, 2, 0xb2000000);
			clockPopup = new PopupWindow(clock);
			clockPopup.setFocusable(false);
			clockPopup.setWidth(LayoutParams.WRAP_CONTENT);
			clockPopup.setHeight(LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}

	public void showClockPop(Context context, View parent) {
		if ((null != clockPopup) && !clockPopup.isShowing() && (null != parent) && (null != parent.getWindowToken())) {
			// Top-right corner, inset by getFitSize(context, 32) on both axes.
			clockPopup.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, ScreenParameter.getFitSize(context, 32), ScreenParameter.getFitSize(context, 32));
		}
	}

	/**
	 * 隐藏时钟弹窗
	 */
	public void hideClockPop () {
		dismissPopup(clockPopup);
	}

	/**
	 * 显示Epg节目信息弹窗
	 */
	public void showEpgNotice(Context context, View parent, Channel channel, EpgItem mCurrentEpg, EpgItem mNextEpg) {
		final String curProgram;
        final String curEpgTime;
		// A missing current or next item shows the not-available string with "00:00" as its time,
		// rather than blank fields.
		if (null == mCurrentEpg) {
			curProgram = context.getString(R.string.not_available_program_info);
			curEpgTime = "00:00";
		} else {
			curProgram = mCurrentEpg.title;
			curEpgTime = LiveEpgView.formatStartTime(mCurrentEpg);
		}

		final String nextProgram;
        final String nextEpgTime;
		if (null != mNextEpg) {
			nextProgram = mNextEpg.title;
			nextEpgTime = LiveEpgView.formatStartTime(mNextEpg);
		} else {
			nextProgram = context.getString(R.string.not_available_program_info);
			nextEpgTime = "00:00";
		}

	    // channel is dereferenced here, so it must not be null.
	    LogUtil.i(TAG,"EPG-->mChannel.mChannelNo = " + channel.typeId + ",mChannel.mName = "+ channel.name +",curProgram = "+curProgram +",curEpgTime ="+curEpgTime+",nextProgram = "+nextProgram+",nextEpgTime = "+nextEpgTime);

		// Ads are flagged only when the build flag is on, the channel has at least one source, and
		// its remark is empty; a non-empty remark turns them off.
		final boolean hasAds = VersionFlags.adsEnabled
				&& (channel.sources != null && channel.sources.length > 0)
				&& TextUtils.isEmpty(channel.remark);

		// showNext, set by setNoticeMode, picks which of the two pops gets the message; the other
		// is left untouched, and a null pop skips the notice.
		if (showNext) {

			if (nextProgramPop != null) {
				nextProgramPop.setNoticeFlag(1);
				// The message is updated even when the pop is already showing, so repeated calls
				// refresh an open notice in place.
				nextProgramPop.setNoticeMessage(channel.typeId+"",channel.name, curProgram, curEpgTime, nextProgram, nextEpgTime, hasAds);
				if ((!nextProgramPop.isShowing()) && (parent != null) && (parent.getWindowToken() != null)) {
					nextProgramPop.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, ScreenParameter.getFitSize(context, 138), ScreenParameter.getFitSize(context, 40));
				}
			}

		} else {

			if (programPop != null) {
				programPop.setNoticeFlag(1);
				programPop.setNoticeMessage(channel.typeId+"",channel.name, curProgram, curEpgTime, nextProgram, nextEpgTime, hasAds);
				if ((!programPop.isShowing()) && (parent != null) && (parent.getWindowToken() != null)) {
					programPop.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, ScreenParameter.getFitSize(context, 138), ScreenParameter.getFitSize(context, 40));
				}
			}

		}

	}

	//更新节目信息
	public void updateProgramInfo(EpgItem mCurrentEpg, EpgItem mNextEpg) {
		// Unlike showEpgNotice, missing items leave empty strings here.
		String curProgram = "";
		String curEpgTime = "";
		if (null != mCurrentEpg) {
			curProgram = mCurrentEpg.title;
			curEpgTime = LiveEpgView.formatStartTime(mCurrentEpg);
			LogUtil.i(TAG,"epgMsg--curProgramName = "+curProgram );
		}
		String nextProgram = "";
		String nextEpgTime  = "";
		if (null != mNextEpg) {
			nextProgram = mNextEpg.title;
			nextEpgTime = LiveEpgView.formatStartTime(mNextEpg);
			LogUtil.i(TAG,"epgMsg--nextProgramName = "+nextProgram );
		}

		LogUtil.i(TAG,"epgMsg--curProgramName = "+curProgram+",nextProgramName = "+nextProgram+",curTime = "+curEpgTime+",nextTime = "+nextEpgTime);

		// The pop for the current mode is used without a null check, so it must be assigned before
		// this is called.
		if (showNext) {
			nextProgramPop.setProgramName(curProgram, curEpgTime, nextProgram, nextEpgTime);
		}else {
			programPop.setProgramName(curProgram, curEpgTime, nextProgram, nextEpgTime);
		}

	}

	/**
	 * false selects programPop and true selects nextProgramPop.
	 */
	private boolean showNext = false;

	public void setNoticeMode(boolean mode) {
		showNext = mode;
	}

	/**
	 * 隐藏节目信息弹窗
     */
	public void hidePrograms() {
		dismissPopup(programPop);
		dismissPopup(nextProgramPop);
	}

	/**
	 * The pop is built once, but its controller is replaced on every call.
	 */
	public PopupManager initLoadingPop(Context context, LiveControllerManager controller) {
		if (null == loadingPop) {
			loadingPop = new LoadingPop(context);
		} 
		loadingPop.setControl(controller);
		return instance;
	}
	/**
	 * 更新文字
	 */
	public void refreshLoadingPop() {
		if (null != loadingPop && loadingPop.isShowing()) {
			loadingPop.refreshTextView();
		} 
	}
	/**
	 * 将加载弹窗宽度重置为0
	 */
	public PopupManager resetLoadingWidth() {
		// loadingPop is used without a null check, so initLoadingPop must run first.
		loadingPop.setPopWidth(0);
		return instance;
	}
	/** 
	 * 初始化文本弹窗
	 */
	public PopupWindow initTextPop(Context context) {
		if (null == textPopup) {
			TextView text = new TextView(context);
			text.setTypeface(ScreenParameter.getTypeFace(text.getContext()));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(context, 50));
			text.setTextColor(0xffff9c00);
			textPopup = new PopupWindow(text);
			// setWindowLayoutMode lets this popup size itself to the text, unlike the others,
			// which set width and height directly.
			textPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textPopup.setFocusable(false);
		} 
		return textPopup;
	}
	
	public void showTextPop (View parent) {
		if ((null != textPopup) && !textPopup.isShowing() && (null != parent) && (null != parent.getWindowToken())) {
			// Offsets here are a fixed 40 px and are not scaled by getFitSize.
			textPopup.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 40, 40);
		}
	}
	
	/**
	 * 添加数字 
	 */
	public void appendTextNumber (final int num) {
		if (null != textPopup && textPopup.isShowing()) {
			TextView text = (TextView)textPopup.getContentView();
			// num is a key code, and subtracting KEYCODE_0 turns a digit key into its digit:
			// KEYCODE_5 (12) minus KEYCODE_0 (7) appends "5". Nothing is appended while the popup
			// is hidden.
			text.setText(text.getText() + String.valueOf(num - KeyEvent.KEYCODE_0) );
		}
	}
	public PopupManager setTextPopText(String text) {
		// textPopup is used without a null check, so initTextPop must run first; the bold setting
		// stays on the shared TextView.
		TextView mText = (TextView) textPopup.getContentView();
		mText.setText(text);
		mText.getPaint().setFakeBoldText(true);
		return instance;
	}
	public void hideTextPop () {
		dismissPopup(textPopup);
	}
	/**
	 * Unlike the init methods, this returns the pop itself, and the controller is set only when
	 * the pop is first created.
	 */
	public NoticePop getNoticePop(Context context, LiveControllerManager controller){
		if (null == noticePop) {
			noticePop = new NoticePop(context);
			noticePop.setControl(controller);
		}
		return noticePop;
	}
	public void showNoticePop(Context context, View parent) {
		if ((null != noticePop) && !noticePop.isShowing() && (null != parent) && (null != parent.getWindowToken())) {
			noticePop.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, ScreenParameter.getFitSize(context, 40), ScreenParameter.getFitSize(context, 30));
		}
	}
	public void hideNoticePop() {
		dismissPopup(noticePop);
	}
	/**
	 * Null and already hidden popups are skipped, so the hide methods can be called whether or not
	 * the popup was built or shown.
	 */
	private static void dismissPopup(PopupWindow popup) {
		if (null != popup && popup.isShowing()) {
			popup.dismiss();
		}
	}
	public void collectPopups () {
		// Fields that were never built are null here and are skipped by dismissPopup.
		PopupWindow[] popups = {logoPopup, shiyiPopup, textPopup, clockPopup, noticePop, programPop, tipsPop, loadingPop, nextProgramPop};
		for (PopupWindow popup : popups) {
			dismissPopup(popup);
		}
	}
}
