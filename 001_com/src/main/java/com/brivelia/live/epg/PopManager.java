/*
 * Keeps one shared set of overlay windows for the live player: logo, trial badge, clock, digit
 * text, notice, loading indicator and two programme-info pops. Each window is built lazily by its
 * init method and reused afterwards. Show methods act only once that init has run, the anchor view
 * is attached to a window and the pop is not already visible, while hide methods dismiss only what
 * is showing. The useAltPop flag picks which programme pop receives EPG updates, and the loading
 * pop's width and dismissal follow a 1600 ms window after a reserved change time.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.AppFlags;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.dev.common.widget.LoadingPop;
import com.brivelia.dev.common.widget.NoticePop;
import com.brivelia.dev.common.widget.VstDigitalClock;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.LiveEpg;
import com.brivelia.live.db.MainLiveChannel;
import com.brivelia.live.util.CommonUtils;
import com.brivelia.live.widget.ProgramPop;
import com.brivelia.live.widget.TipsPop;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

public class PopManager {

	public static final String TAG = PopManager.class.getSimpleName();

	private static PopManager instance;
	private PopupWindow logoPop;
	private PopupWindow trialPop;
	private TipsPop tipsPop;
	private PopupWindow textPop;
	private PopupWindow clockPop;
	public ProgramPop programPop;
	public ProgramPop altProgramPop;
	private boolean useAltPop;
	public LoadingPop loadingPop;
	private NoticePop noticePop;

	private PopManager() {
		super();
		this.logoPop = null;
		this.trialPop = null;
		this.textPop = null;
		this.noticePop = null;
		this.programPop = null;
		this.altProgramPop = null;
		this.useAltPop = false;
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static PopManager getInstance() {
		if (instance == null) {
			synchronized (PopManager.class) {
				if (instance == null) {
					instance = new PopManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Creates the logo window only on the first call and returns the singleton for chaining, e.g.
	 * initLogo(ctx) then showLogo; later calls keep the window built with the first context.
	 */
	public PopManager initLogo(Context context) {
		if (logoPop == null) {
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.huibo_icon);
			logoPop = new PopupWindow(image);
			// Not focusable, so the overlay does not take key focus from the window underneath.
			logoPop.setFocusable(false);
			logoPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			logoPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}

	public void showLogo(Context context, View view) {
		// A null window token means the anchor is not attached yet, so the call is skipped instead
		// of showing against it.
		if (logoPop != null && !logoPop.isShowing() && view != null
				&& view.getWindowToken() != null) {
			// Offsets of 20 are scaled with ScreenAdapter.scaleHorizontal for both axes and
			// measured from the bottom-right corner.
			logoPop.showAtLocation(view, Gravity.RIGHT | Gravity.BOTTOM,
					ScreenAdapter.scaleHorizontal(context, 20),
					ScreenAdapter.scaleHorizontal(context, 20));
		}
	}

	public void hideLogo() {
		dismissPop(logoPop);
	}

	public PopManager initTrial(Context context) {
		if (trialPop == null) {
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.ic_shiyi);
			trialPop = new PopupWindow(image);
			trialPop.setFocusable(false);
			trialPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			trialPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}

	public void showTrial(Context context, View view) {
		if (trialPop != null && !trialPop.isShowing() && view != null
				&& view.getWindowToken() != null) {
			trialPop.showAtLocation(view, Gravity.RIGHT | Gravity.BOTTOM,
					ScreenAdapter.scaleHorizontal(context, 20),
					ScreenAdapter.scaleHorizontal(context, 20));
		}
	}

	public void hideTrial() {
		dismissPop(trialPop);
	}

	public PopManager initClock(Context context) {
		if (clockPop == null) {
			VstDigitalClock clock = new VstDigitalClock(context);
			clock.setTextSize(32.f);
			clock.setTextColor(Color.WHITE);
			clock.setShadowLayer(4.f, 2.f, 2.f, 0xB2000000);
			clockPop = new PopupWindow(clock);
			clockPop.setFocusable(false);
			clockPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			clockPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}

	public void showClock(Context context, View view) {
		if (clockPop != null && !clockPop.isShowing() && view != null
				&& view.getWindowToken() != null) {
			clockPop.showAtLocation(view, Gravity.RIGHT | Gravity.TOP,
					ScreenAdapter.scaleHorizontal(context, 32),
					ScreenAdapter.scaleHorizontal(context, 32));
		}
	}

	public void hideClock() {
		dismissPop(clockPop);
	}

	public PopupWindow initTextPop(Context context) {
		if (textPop == null) {
			TextView text = new TextView(context);
			CommonUtils.applyTypeface(text);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.scaleHorizontal(context, 50));
			text.setTextColor(0xFFFF9C00);
			textPop = new PopupWindow(text);
			// Wrap-content layout lets the window follow the text size as digits are appended.
			textPop.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			textPop.setFocusable(false);
		}
		return textPop;
	}

	public void showTextPop(View parent) {
		if (textPop != null && !textPop.isShowing() && parent != null
				&& parent.getWindowToken() != null) {
			// Unlike the other pops, these 40 px offsets are not passed through ScreenAdapter.
			textPop.showAtLocation(parent, Gravity.LEFT | Gravity.TOP,
					40, 40);
		}
	}

	/**
	 * Appends num - 7 only while the pop is showing, e.g. num 12 on text "3" gives "35"; a num
	 * below 7 appends a negative number.
	 */
	public void appendText(int num) {
		if (textPop != null && textPop.isShowing()) {
			TextView textView = (TextView) textPop.getContentView();
			textView.setText(textView.getText() + String.valueOf(num - 7));
		}
	}

	/**
	 * Precondition: initTextPop must have run, otherwise textPop is null and this throws
	 * NullPointerException. Returns the singleton so showTextPop can be chained.
	 */
	public PopManager setText(String text) {
		TextView textView = (TextView) textPop.getContentView();
		textView.setText(text);
		textView.getPaint().setFakeBoldText(true);
		return instance;
	}

	public void hideTextPop() {
		dismissPop(textPop);
	}

	/**
	 * The controller is attached only when the pop is first created; later calls keep the first
	 * one.
	 */
	public NoticePop initNotice(Context context, LiveControllerManager control) {
		if (noticePop == null) {
			noticePop = new NoticePop(context);
			noticePop.setControl(control);
		}
		return noticePop;
	}

	public void showNotice(Context context, View view) {
		if (noticePop != null && !noticePop.isShowing() && view != null
				&& view.getWindowToken() != null) {
			noticePop.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM,
					ScreenAdapter.scaleHorizontal(context, 40),
					ScreenAdapter.scaleHorizontal(context, 30));
		}
	}

	public void hideNotice() {
		dismissPop(noticePop);
	}

	public void dismissPop(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void dismissPops(PopupWindow... popWindowArray) {
		// A null array counts as empty and null entries are skipped, so callers may pass pops that
		// were never initialised.
		int count = popWindowArray != null ? popWindowArray.length : 0;
		if (count > 0) {
			for (PopupWindow window : popWindowArray) {
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}
		}
	}

	public void hideAll() {
		// Relies on dismissPops tolerating nulls, since several of these windows may never have
		// been created.
		dismissPops(logoPop, trialPop, textPop, clockPop, noticePop, programPop, tipsPop, loadingPop, altProgramPop);
	}

	public ViewGroup getAdContainer() {
		// Only the alternate programme pop supplies the ad container; this is null until that pop
		// exists.
		return altProgramPop != null ? altProgramPop.getAdContainer() : null;
	}

	public PopManager initLoading(Context context, LiveControllerManager control) {
		if (loadingPop == null) {
			loadingPop = new LoadingPop(context);
		}
		// Unlike initNotice, the controller is reassigned on every call, so the latest caller's
		// control wins even for an existing pop.
		loadingPop.setControl(control);
		return instance;
	}

	public void showLoading(Context context, View view) {
		if (loadingPop != null && !loadingPop.isShowing() && view != null
				&& view.getWindowToken() != null) {
			Logger.log(TAG, "mLoadingWindow = " + loadingPop);
			loadingPop.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
					ScreenAdapter.scaleHorizontal(context, 40),
					ScreenAdapter.scaleHorizontal(context, 30));
		}
	}

	public void showOrRefreshLoading(Context context, View view, long reserveChangeTime) {
		if (loadingPop != null && view != null && view.getWindowToken() != null) {
			if (!loadingPop.isShowing()) {
				// Width 3 is set when there is no reserved change (<= 0) or it was at most 1600 ms
				// ago; e.g. reserved at 10000 and now 11000 gives 1000, so width 3, while at 12000
				// the width is left as it was.
				if (reserveChangeTime > 0) {
					if (SystemClock.elapsedRealtime()
							- reserveChangeTime <= 1600L) {
						loadingPop.setPopWidth(3);
					}
				} else {
					loadingPop.setPopWidth(3);
				}
				loadingPop.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
						ScreenAdapter.scaleHorizontal(context, 40),
						ScreenAdapter.scaleHorizontal(context, 30));
			} else {
				// Already visible: only the text is refreshed, and width and position are
				// untouched.
				loadingPop.refreshTextView();
			}
		}
	}

	/**
	 * @return 0 when the loading pop was dismissed after a reserved change, otherwise -1
	 */
	public long hideLoading(long reserveChangeTime, Handler handler) {
		long retVal = -1;
		if (loadingPop != null && loadingPop.isShowing()) {
			Logger.log(TAG, "HIDE_LOADING-->mReserveChangeTime = " + reserveChangeTime);
			if (reserveChangeTime > 0) {
				long tempTime = SystemClock.elapsedRealtime();
				Logger.log(TAG, "HIDE_LOADING-->time - mReserveChangeTime = "
						+ (tempTime - reserveChangeTime));
				// Within 1600 ms the pop stays up and message 16 is posted after the elapsed time
				// plus 50 ms, e.g. 1000 ms elapsed gives a 1050 ms delay. The handler is used only
				// on this path, so it must be non-null when a recent reserved change is passed.
				if (tempTime - reserveChangeTime <= 1600L) {
					Logger.log(TAG, "HIDE_LOADING-->HIDE_LOADING");
					long delay = tempTime - reserveChangeTime
							+ 50L;
					handler.sendEmptyMessageDelayed(16, delay);
				} else {
					// Past the 1600 ms window: dismiss now and reset the width to 0, the only case
					// that returns 0.
					loadingPop.dismiss();
					loadingPop.setPopWidth(0);
					retVal = 0;
				}
			} else {
				// No reserved change: dismiss without resetting the width, and the result stays
				// -1.
				loadingPop.dismiss();
			}
		}
		return retVal;
	}

	public void refreshLoading() {
		if (loadingPop != null && loadingPop.isShowing()) {
			loadingPop.refreshTextView();
		}
	}

	public PopManager setLoadingWidth(int width) {
		// Requires initLoading first; loadingPop is dereferenced without a null check.
		loadingPop.setPopWidth(width);
		return instance;
	}

	public void showProgramEpg(Context context, View view, MainLiveChannel channelFeeds, LiveEpg curEpg, LiveEpg nextEpg) {
		String curProgramName;
		String curEpgTime;
		String nextProgramName;
		String nextEpgTime;
		// channelFeeds must be non-null, as it is read for logging and flags; a missing current or
		// next entry shows the not-available string with time 00:00.
		if (curEpg == null) {
			curProgramName = context.getString(R.string.not_available_program_info);
			curEpgTime = "00:00";
		} else {
			curProgramName = curEpg.title;
			curEpgTime = LiveEpgPanel.formatTime(curEpg, true);
		}
		if (nextEpg != null) {
			nextProgramName = nextEpg.title;
			nextEpgTime = LiveEpgPanel.formatTime(nextEpg, true);
		} else {
			nextProgramName = context.getString(R.string.not_available_program_info);
			nextEpgTime = "00:00";
		}
		Logger.log(TAG, "EPG-->mChannel.mChannelNo = " + channelFeeds.typeId
				+ ",mChannel.mName = " + channelFeeds.name
				+ ",curProgram = " + curProgramName + ",curEpgTime =" + curEpgTime
				+ ",nextProgram = " + nextProgramName + ",nextEpgTime = " + nextEpgTime);

		// onSource is true only with the live menu flag on, at least one source and an empty extra
		// field.
		boolean onSource =  AppFlags.enableLiveMenu && (channelFeeds.sources != null
				&& channelFeeds.sources.length > 0) && TextUtils.isEmpty(channelFeeds.extra);

		// The message is updated on the chosen pop even when it is not shown. If useAltPop is set
		// but the alternate pop is null, nothing happens and the primary pop is not used instead.
		if (useAltPop) {
			if (altProgramPop != null) {
				altProgramPop.setNoticeFlag(1);
				altProgramPop.setNoticeMessage(channelFeeds.typeId + "", channelFeeds.name,
						curProgramName, curEpgTime,
						nextProgramName, nextEpgTime,onSource);
				if (!altProgramPop.isShowing() && view != null
						&& view.getWindowToken() != null) {
					altProgramPop.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM,
							ScreenAdapter.scaleHorizontal(context, 138),
							ScreenAdapter.scaleHorizontal(context, 40));
				}
			}
		} else if (programPop != null) {
			programPop.setNoticeFlag(1);
			programPop.setNoticeMessage(channelFeeds.typeId + "", channelFeeds.name,
					curProgramName, curEpgTime,
					nextProgramName, nextEpgTime,onSource);
			if (!programPop.isShowing() && view != null
					&& view.getWindowToken() != null) {
				programPop.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM,
						ScreenAdapter.scaleHorizontal(context, 138),
						ScreenAdapter.scaleHorizontal(context, 40));
			}
		}

	}

	public ProgramPop initProgramPop(Context context, VideoView videoView, String serial, Handler handler) {
		if (programPop == null) {
			// Both pops are created together with the same arguments, so after this call the
			// alternate pop exists even if initAltProgramPop never ran; only the primary is
			// returned.
			programPop = new ProgramPop(context,videoView,serial,handler);
		}
		if (altProgramPop == null) {
			altProgramPop = new ProgramPop(context,videoView,serial,handler);
		}
		return programPop;
	}

	public void initAltProgramPop(Context context, VideoView videoView, String serial, Handler handler) {
		if (altProgramPop == null) {
			altProgramPop = new ProgramPop(context,videoView,serial,handler);
		}
	}

	public boolean isProgramPopHidden() {
		// True only when both pops exist and neither is showing; if either is still null this
		// returns false.
		return (programPop != null && !programPop.isShowing())
				&& (altProgramPop != null && !altProgramPop.isShowing());
	}

	public boolean isAnyProgramShowing() {
		return (programPop != null && programPop.isShowing())
				|| (altProgramPop != null && altProgramPop.isShowing());
	}

	public void updateProgramInfo(LiveEpg curEpg, LiveEpg nextEpg) {
		// Missing EPG entries become empty strings here, not the placeholder text used by
		// showProgramEpg.
		String curProgramName = "";
		String curEpgTime = "";
		String nextProgramName = "";
		String nextEpgTime = "";
		if (curEpg != null) {
			curProgramName = curEpg.title;
			curEpgTime = LiveEpgPanel.formatTime(curEpg, true);
			Logger.log(TAG, "epgMsg--curProgramName = " + curProgramName);
		}
		if (nextEpg != null) {
			nextProgramName = nextEpg.title;
			nextEpgTime = LiveEpgPanel.formatTime(nextEpg, true);
			Logger.log(TAG, "epgMsg--nextProgramName = " + nextProgramName);
		}
		Logger.log(TAG, "epgMsg--curProgramName = " + curProgramName + ",nextProgramName = " + nextProgramName
				+ ",curTime = " + curEpgTime + ",nextTime = " + nextEpgTime);
		// No null check: the pop picked by useAltPop must already exist through initProgramPop or
		// initAltProgramPop.
		if (useAltPop) {
			altProgramPop.setProgramName(curProgramName, curEpgTime,
					nextProgramName, nextEpgTime);
		} else {
			programPop.setProgramName(curProgramName, curEpgTime,
					nextProgramName, nextEpgTime);
		}
	}

	public void setUseAltPop(boolean useAltPop) {
		// Affects showProgramEpg and updateProgramInfo only; getActiveProgramPop chooses by
		// visibility instead.
		this.useAltPop = useAltPop;
	}

	public void hideProgramPops() {
		dismissPop(programPop);
		dismissPop(altProgramPop);
	}

	public ProgramPop getActiveProgramPop() {
		// Returns the alternate pop only while it is showing, otherwise the primary, which is null
		// before initProgramPop runs.
		return (altProgramPop != null && altProgramPop.isShowing()) ? altProgramPop : programPop;
	}
}
